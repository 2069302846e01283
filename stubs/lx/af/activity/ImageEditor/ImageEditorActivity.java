package lx.af.activity.ImageEditor; public class ImageEditorActivity {}
