/*
 * The user's balance and outMoney, both held as float, plus the zfbAccount and zfbName pair used
 * for withdrawals.
 */
package com.fm1031.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/** 我的余额与提现账户 */
public class MyBalanceModel implements Serializable {
    @Expose public float myBalance;
    @Expose public float outMoney;
    @Expose public String zfbAccount;
    @Expose public String zfbName;
}
