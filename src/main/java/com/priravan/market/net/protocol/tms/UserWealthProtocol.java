package com.priravan.market.net.protocol.tms;

import android.content.Context;

import org.json.JSONObject;

import unnamed.NetProtocol;
import unnamed.PointBalance;

/**
 * The signed-in user's points (request USER_WEALTH: BALANCE, EARNED, SPENT) into the
 * PointBalance given to setOutput.
 */
public class UserWealthProtocol extends NetProtocol {

	public UserWealthProtocol(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "USER_WEALTH";
	}

	@Override
	protected JSONObject putArgs(JSONObject params, Object[] args) {
		return params;
	}

	@Override
	protected void parse(JSONObject response, Object[] outputs) {
		if (outputs.length > 0 && outputs[0] instanceof PointBalance) {
			parseBalance(response, (PointBalance) outputs[0]);
		}
	}
}
