package lx.af.utils.ActivityLauncher; public class ImageSelectorLauncher {}
