package lx.af.widget; public class LoadingBkgView {}
