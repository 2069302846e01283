package lx.af.widget.divider; public class QuoteDivider {}
