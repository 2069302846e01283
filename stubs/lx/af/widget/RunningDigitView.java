package lx.af.widget; public class RunningDigitView {}
