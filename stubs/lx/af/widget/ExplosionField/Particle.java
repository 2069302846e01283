package lx.af.widget.ExplosionField; public class Particle {}
