package lx.af.widget; public class SelectImageWidget {}
