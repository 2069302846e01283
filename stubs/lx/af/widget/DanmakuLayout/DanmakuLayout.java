package lx.af.widget.DanmakuLayout; public class DanmakuLayout {}
