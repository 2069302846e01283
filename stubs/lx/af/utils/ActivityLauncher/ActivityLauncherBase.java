package lx.af.utils.ActivityLauncher; public class ActivityLauncherBase<T> {}
