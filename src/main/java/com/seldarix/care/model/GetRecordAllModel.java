/*
 * Posts the request data to the all-records endpoint and parses the XML reply into an
 * AllRecordBean. When that bean carries code "200", each day record and each treatment it holds is
 * stored locally with insertOrUpdate, through RecordDayDao and RecordTreatDao.
 */
package com.seldarix.care.model;

import com.seldarix.care.bean.AllRecordBean;
import com.seldarix.care.bean.DayEntity;
import com.seldarix.care.bean.DayRecordEntity;
import com.seldarix.care.bean.TreatmentEntity;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.dao.RecordDayDao;
import com.seldarix.care.dao.RecordTreatDao;
import com.seldarix.care.utils.CheckUtil;

import framework.bean.HttpResult;
import framework.bean.Response;
import framework.model.impl.HttpPostModel;
import framework.util.xml.XMLDeserializer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

public class GetRecordAllModel extends HttpPostModel {
	@Override
	protected void prepare() {
		setUri(URLConstant.getRecordAll());
		setParam(getRequest().getData());

	}

	@Override
	protected void onAfterExecute() {
		Response response = getResponse();
		if (!response.isError()) {
			AllRecordBean allRecordBean = (AllRecordBean) response.getData();
			if (!CheckUtil.IsEmpty(allRecordBean)) {
				// The literal comes first, so a null code fails the check instead of throwing. Any
				// code other than "200" skips all saving.
				if ("200".equals(allRecordBean.getCode())) {
					DayEntity dayEntity = allRecordBean.getDayEntity();
					if(!CheckUtil.IsEmpty(dayEntity)){
						List<DayRecordEntity> dayRecords = dayEntity
								.getDayRecordEntity();
						List<TreatmentEntity> treatments = dayEntity
								.getTreatmentEntity();
						// Day records and treatments are checked and saved separately, so an empty
						// list of one does not stop the other.
						if (!CheckUtil.IsEmpty(dayRecords)) {
							RecordDayDao dayDao = new RecordDayDao();
							for (DayRecordEntity dayRecordEntity : dayRecords) {
								dayDao.insertOrUpdate(dayRecordEntity);
							}
						}
						if (!CheckUtil.IsEmpty(treatments)) {
							RecordTreatDao treattDao = new RecordTreatDao();
							for (TreatmentEntity treatmentEntity : treatments) {
								treattDao.insertOrUpdate(treatmentEntity);
							}
						}
					}
				}
			}
		}

	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		Object obj = super.getSuccessResponse(response);
		// Only an HttpResult is parsed. Any other object from the parent passes through unchanged.
		if (obj instanceof HttpResult) {
			HttpResult result = (HttpResult) obj;
			// getBytes encodes the reply text with the platform default charset before the XML
			// parser reads it.
			InputStream in = new ByteArrayInputStream(result.getResult()
					.getBytes());
			obj = XMLDeserializer.getInstance().deserialize(in,
					AllRecordBean.class);
		}
		return obj;
	}

}
