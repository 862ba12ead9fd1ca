/*
 * Registers pairs of a CommandID constant and a model class with the CommandExecutor singleton,
 * and removes them all again. ensureInitialized touches App first and then makes 28
 * registerCommand calls, one per ID. ensureUnInitialized clears every registration at once.
 * Calling ensureInitialized again after that registers the same set anew.
 */
package com.seldarix.care.utils;

import com.seldarix.care.App;
import com.seldarix.care.constant.CommandID;
import com.seldarix.care.model.BindHalfModel;
import com.seldarix.care.model.BindPhoneModel;
import com.seldarix.care.model.ChangePswModel;
import com.seldarix.care.model.DeletePicModel;
import com.seldarix.care.model.FeedbackModel;
import com.seldarix.care.model.GetCodeModel;
import com.seldarix.care.model.GetDayRecordModel;
import com.seldarix.care.model.GetDoctorByIdModel;
import com.seldarix.care.model.GetDoctorListModel;
import com.seldarix.care.model.GetEventModel;
import com.seldarix.care.model.GetInfoModel;
import com.seldarix.care.model.GetOrderEventsModel;
import com.seldarix.care.model.GetPingChargeModel;
import com.seldarix.care.model.GetRecordAllModel;
import com.seldarix.care.model.GetRecordYearMonthModel;
import com.seldarix.care.model.GetSelfInfoModel;
import com.seldarix.care.model.GetTreatRecordModel;
import com.seldarix.care.model.GetTreatRecordMothModel;
import com.seldarix.care.model.LoginModel;
import com.seldarix.care.model.LogoutModel;
import com.seldarix.care.model.MarkingModel;
import com.seldarix.care.model.RegisterModel;
import com.seldarix.care.model.SetDayRecordModel;
import com.seldarix.care.model.SetDoctorOrderModel;
import com.seldarix.care.model.SetSelfInfoModel;
import com.seldarix.care.model.SetTreatRecordModel;
import com.seldarix.care.model.TestPswModel;
import com.seldarix.care.model.UpgradeAppModel;

import framework.command.CommandExecutor;

public class Initializer {

	/**
	 * App.getInstance() is called only for its side effect; its return value is discarded.
	 */
	public static void ensureInitialized() {

		// Make resource be initialize.
		App.getInstance();

		// If no executor instance exists, nothing is registered and the method returns without any
		// signal.
		CommandExecutor ce = CommandExecutor.getInstance();
		if (ce != null) {
			// Each pair links one CommandID constant to one model class, for example LOGIN_DO to
			// LoginModel. Every ID and every class appears once in this list, so adding a command
			// means adding one more line here.
			ce.registerCommand(CommandID.LOGIN_DO, LoginModel.class);
			ce.registerCommand(CommandID.REGISTER_DO, RegisterModel.class);
			ce.registerCommand(CommandID.GET_SELF_INFO,
					GetSelfInfoModel.class);
			ce.registerCommand(CommandID.SET_SELF_INFO,
					SetSelfInfoModel.class);
			ce.registerCommand(CommandID.GET_DAY_RECORD,
					GetDayRecordModel.class);
			ce.registerCommand(CommandID.SET_DAY_RECORD,
					SetDayRecordModel.class);
			ce.registerCommand(CommandID.GET_DOCTOR_LIST,
					GetDoctorListModel.class);
			ce.registerCommand(CommandID.SET_DOCTOR_ORDER,
					SetDoctorOrderModel.class);
			ce.registerCommand(CommandID.GET_TREAT_RECORD,
					GetTreatRecordModel.class);
			ce.registerCommand(CommandID.SET_TREAT_RECORD,
					SetTreatRecordModel.class);
			ce.registerCommand(CommandID.FEEDBACK_DO,
					FeedbackModel.class);
			ce.registerCommand(CommandID.LOGOUT_DO, LogoutModel.class);
			ce.registerCommand(CommandID.GET_EVENT, GetEventModel.class);
			ce.registerCommand(CommandID.BIND_PHONE,
					BindPhoneModel.class);
			ce.registerCommand(CommandID.GET_CODE, GetCodeModel.class);
			ce.registerCommand(CommandID.MARKING_DO, MarkingModel.class);
			ce.registerCommand(CommandID.GET_DOCTOR_BY_ID,
					GetDoctorByIdModel.class);
			ce.registerCommand(CommandID.CHANGE_PSW, ChangePswModel.class);
			ce.registerCommand(CommandID.BIND_HALF, BindHalfModel.class);
			ce.registerCommand(CommandID.GET_INFO, GetInfoModel.class);

			ce.registerCommand(CommandID.GET_YEAR_MONTH,
					GetRecordYearMonthModel.class);
			ce.registerCommand(CommandID.GET_RECORD_MOTH,
					GetTreatRecordMothModel.class);
			ce.registerCommand(CommandID.GET_RECORD_All,
					GetRecordAllModel.class);
			ce.registerCommand(CommandID.GO_TEST_PSW,
					TestPswModel.class);
			ce.registerCommand(CommandID.GET_ORDER_EVENTS,
					GetOrderEventsModel.class);
			ce.registerCommand(CommandID.GO_UPGRADE,
					UpgradeAppModel.class);
			ce.registerCommand(CommandID.GO_DELETE_PIC,
					DeletePicModel.class);
			ce.registerCommand(CommandID.GET_PING_CHARGE,
					GetPingChargeModel.class);
			
		}
	}

	/**
	 * It does not check getInstance for null, so a null result throws NullPointerException here.
	 */
	public static void ensureUnInitialized() {
		CommandExecutor ce = CommandExecutor.getInstance();
		ce.unregisterAllCommand();
	}
}
