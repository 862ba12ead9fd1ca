/*
 * Feeds XML strings to XMLDeserializer and checks the beans it fills. Nested elements become
 * nested beans and repeated elements become list entries; entities are unescaped, unknown elements
 * are skipped and numeric fields are parsed. Input that is not well-formed XML gives null. @Config
 * runs these tests with a plain Application instead of the manifest's.
 */
package framework.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.seldarix.care.bean.AllRecordBean;
import com.seldarix.care.bean.DayEntity;
import com.seldarix.care.bean.DayRecordEntity;
import com.seldarix.care.bean.DoctorListBean;
import com.seldarix.care.bean.TreatmentEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XMLDeserializerTest {

	private static <T> T read(String xml, Class<T> type) {
		return XMLDeserializer.getInstance().deserialize(
				new ByteArrayInputStream(xml.getBytes()), type);
	}

	@Test
	public void fillsNestedBeansAndItemTypeLists() {
		// The tree covers several cases at once: an unknown nested element, an empty mood, &amp;
		// inside a URL, a repeated bloodPath, and a picPath list inside treatmentEntity whose
		// items also have a picPath field.
		AllRecordBean bean = read("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<AllRecordBean><code>200</code><info>成功</info><unknown><a>x</a></unknown>\n"
				+ "  <dayEntity>\n"
				+ "    <dayRecordEntity><id>7</id><today>2015-06-25</today><mood></mood>\n"
				+ "      <bloodPath><id>31</id><picPath>http://h/a.jpg?x=1&amp;y=2</picPath><picType>9</picType></bloodPath>\n"
				+ "      <bloodPath><id>32</id><picPath>http://h/b.jpg</picPath><picType>9</picType></bloodPath>\n"
				+ "      <bpath><id>33</id><picType>1</picType></bpath>\n"
				+ "    </dayRecordEntity>\n"
				+ "    <dayRecordEntity><id>8</id><supplement>头痛</supplement></dayRecordEntity>\n"
				+ "    <treatmentEntity><id>3</id><treType>4</treType>\n"
				+ "      <picPath><id>40</id><picPath>http://h/c.jpg</picPath><picType>3</picType></picPath>\n"
				+ "    </treatmentEntity>\n"
				+ "  </dayEntity>\n"
				+ "</AllRecordBean>", AllRecordBean.class);

		assertEquals("200", bean.getCode());
		assertEquals("成功", bean.getInfo());
		DayEntity day = bean.getDayEntity();
		assertEquals(2, day.getDayRecordEntity().size());
		DayRecordEntity first = day.getDayRecordEntity().get(0);
		assertEquals("2015-06-25", first.getToday());
		// An empty element gives "" rather than null, whereas paperPath, which never appears,
		// stays null.
		assertEquals("", first.getMood());
		assertEquals(2, first.getBloodPath().size());
		assertEquals("http://h/a.jpg?x=1&y=2", first.getBloodPath().get(0).getPicPath());
		assertEquals("32", first.getBloodPath().get(1).getId());
		assertEquals("1", first.getBpath().get(0).getPicType());
		assertNull(first.getPaperPath());
		assertEquals("头痛", day.getDayRecordEntity().get(1).getSupplement());
		TreatmentEntity treat = day.getTreatmentEntity().get(0);
		assertEquals("4", treat.getTreType());
		assertEquals("http://h/c.jpg", treat.getPicPath().get(0).getPicPath());
	}

	@Test
	public void convertsNumbersAndKeepsDefaultsOnBadOnes() {
		// pageCount "x" is not a number, so it stays at its default 0, while pageNo parses to 2.
		DoctorListBean bean = read("<DoctorListBean><pageNo>2</pageNo><pageCount>x</pageCount>"
				+ "<doctorEntity><docName>王</docName></doctorEntity></DoctorListBean>",
				DoctorListBean.class);

		assertEquals(2, bean.getPageNo());
		assertEquals(0, bean.getPageCount());
		assertEquals("王", bean.getDoctorEntity().get(0).getDocName());
	}

	@Test
	public void returnsNullForWhatIsNotXml() {
		// Unclosed tags and an empty stream both fail to parse and come back as null rather than
		// throwing.
		assertNull(read("<html><body>broken", AllRecordBean.class));
		assertNull(read("", AllRecordBean.class));
	}
}
