package lx.af.view; public class ProgressWheel {}
