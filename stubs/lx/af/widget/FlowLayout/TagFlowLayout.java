package lx.af.widget.FlowLayout; public class TagFlowLayout {}
