/*
 * Round-trips one picture row through PictureDao: insert it, query it by day and type, link it to
 * a record id so it appears among the pictures queued for sync, then delete it by its local row
 * id.
 */
package com.seldarix.care.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seldarix.care.App;
import com.seldarix.care.bean.PictureBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PictureDaoTest {

	@Test
	public void pictureRoundTripThroughSeldarixDataHelper() {
		App.userId = "7";
		PictureDao dao = new PictureDao();
		PictureBean bean = new PictureBean();
		bean.setMemId("7");
		bean.setRecordDay("2024-05-01");
		bean.setPicType("1");
		bean.setPicId("p1");
		bean.setStatus("NO");
		dao.insert(bean);

		// The stored picture id comes back unchanged from the day and type query.
		List<PictureBean> list = dao.queryPicList("2024-05-01", "1");
		assertEquals(1, list.size());
		assertEquals("p1", list.get(0).getPicId());

		// Saving the day record queues its local pictures for upload.
		dao.updatePicSyncId("7", "1", "2024-05-01", "r9");
		// Only after the record id is set does the picture show up in the member's sync query,
		// carrying that id.
		List<PictureBean> queued = dao.queryIsSyncPic("7");
		assertEquals(1, queued.size());
		assertEquals("r9", queued.get(0).getRecordId());

		// Deletion uses the local row id read back from the query, not the picture id.
		dao.deleteOne(list.get(0).get_id());
		assertTrue(dao.queryPicList("2024-05-01", "1").isEmpty());
	}
}
