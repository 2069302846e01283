package lx.af.widget; public class VideoPlayView {}
