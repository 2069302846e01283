package lx.af.widget.kenburnsview; public class KenBurnsView {}
