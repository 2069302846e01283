package lx.af.view; public class RatioWidthRelativeLayout {}
