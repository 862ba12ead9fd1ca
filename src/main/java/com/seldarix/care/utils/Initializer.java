package com.seldarix.care.utils;

import com.seldarix.care.App;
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

	public static void ensureInitialized() {

		// Make resource be initialize.
		App.getInstance();

		CommandExecutor ce = CommandExecutor.getInstance();
		if (ce != null) {
			ce.registerCommand(1001, LoginModel.class);
			ce.registerCommand(1002, RegisterModel.class);
			ce.registerCommand(1003,
					GetSelfInfoModel.class);
			ce.registerCommand(1004,
					SetSelfInfoModel.class);
			ce.registerCommand(1005,
					GetDayRecordModel.class);
			ce.registerCommand(1006,
					SetDayRecordModel.class);
			ce.registerCommand(1007,
					GetDoctorListModel.class);
			ce.registerCommand(1009,
					SetDoctorOrderModel.class);
			ce.registerCommand(1010,
					GetTreatRecordModel.class);
			ce.registerCommand(1011,
					SetTreatRecordModel.class);
			ce.registerCommand(1012,
					FeedbackModel.class);
			ce.registerCommand(1013, LogoutModel.class);
			ce.registerCommand(1014, GetEventModel.class);
			ce.registerCommand(1015,
					BindPhoneModel.class);
			ce.registerCommand(1016, GetCodeModel.class);
			ce.registerCommand(1018, MarkingModel.class);
			ce.registerCommand(1008,
					GetDoctorByIdModel.class);
			ce.registerCommand(1019, ChangePswModel.class);
			ce.registerCommand(1017, BindHalfModel.class);
			ce.registerCommand(1020, GetInfoModel.class);

			ce.registerCommand(1021,
					GetRecordYearMonthModel.class);
			ce.registerCommand(1022,
					GetTreatRecordMothModel.class);
			ce.registerCommand(1023,
					GetRecordAllModel.class);
			ce.registerCommand(1024,
					TestPswModel.class);
			ce.registerCommand(1025,
					GetOrderEventsModel.class);
			ce.registerCommand(1026,
					UpgradeAppModel.class);
			ce.registerCommand(1027,
					DeletePicModel.class);
			ce.registerCommand(1028,
					GetPingChargeModel.class);
			
		}
	}

	public static void ensureUnInitialized() {
		CommandExecutor ce = CommandExecutor.getInstance();
		ce.unregisterAllCommand();
	}
}
