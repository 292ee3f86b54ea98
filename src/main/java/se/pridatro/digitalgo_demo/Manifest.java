package se.pridatro.digitalgo_demo;

public final class Manifest {
  /**
   * Each name is prefixed with the application id se.pridatro.onmob_glo_g_ng.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "se.pridatro.onmob_glo_g_ng.permission.C2D_MESSAGE";
    public static final String PAYMENT_BROADCAST_PERMISSION = "se.pridatro.onmob_glo_g_ng.PAYMENT_BROADCAST_PERMISSION";
  }
}
