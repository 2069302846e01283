package lx.af.utils.ActivityLauncher; public class ActivityResultCallback<T> {}
