package lx.af.widget; public class DotCircleProgress {}
