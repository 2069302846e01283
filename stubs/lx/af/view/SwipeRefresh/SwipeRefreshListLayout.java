package lx.af.view.SwipeRefresh; public class SwipeRefreshListLayout {}
