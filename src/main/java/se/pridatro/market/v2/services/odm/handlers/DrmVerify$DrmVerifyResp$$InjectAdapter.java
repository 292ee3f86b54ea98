/*
 * Dagger binding that builds DrmVerifyResp through its no-argument constructor, which leaves both
 * status fields null. It has no dependencies, so it needs no attach override.
 */
package se.pridatro.market.v2.services.odm.handlers;

import dagger.internal.Binding;

import javax.inject.Provider;

import se.pridatro.market.v2.services.odm.handlers.DrmVerify.DrmVerifyResp;

public final class DrmVerify$DrmVerifyResp$$InjectAdapter extends Binding<DrmVerifyResp> implements Provider<DrmVerifyResp> {

  public DrmVerify$DrmVerifyResp$$InjectAdapter() {
    super("se.pridatro.market.v2.services.odm.handlers.DrmVerify$DrmVerifyResp", "members/se.pridatro.market.v2.services.odm.handlers.DrmVerify$DrmVerifyResp", false, DrmVerifyResp.class);
  }

  @Override
  public DrmVerifyResp get() {
    return new DrmVerifyResp();
  }

}
