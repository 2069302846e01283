package lx.af.utils.ActivityLauncher; public class SimpleActivityLauncher {}
