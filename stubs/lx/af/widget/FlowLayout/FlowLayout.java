package lx.af.widget.FlowLayout; public class FlowLayout {}
