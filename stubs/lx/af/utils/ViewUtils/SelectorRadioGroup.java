package lx.af.utils.ViewUtils; public class SelectorRadioGroup {}
