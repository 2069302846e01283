package lx.af.utils.ActivityLauncher; public class SimpleStringLauncher {}
