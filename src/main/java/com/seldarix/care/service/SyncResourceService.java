/*
 * Runs an endless background loop that uploads locally stored pictures to the server in numbered
 * pieces and records how far each upload got. Each pass checks the network and the stored token,
 * asks PictureDao for the pictures still to sync for App.userId, and splits each picture file with
 * App's cutFile helper. It then posts the pieces one by one through uploadFile, with query
 * parameters built by getRequestParams. The XML reply decides whether to advance, to stop for that
 * picture, or to clear the token. The piece count reached is written back with status YES or ING,
 * so a later pass resumes after it. init must be called before the thread runs, because init
 * creates the PictureDao that run queries.
 */
package com.seldarix.care.service;

import android.content.Context;

import com.seldarix.care.App;
import com.seldarix.care.bean.PictureBean;
import com.seldarix.care.bean.UploadPictureBean;
import com.seldarix.care.constant.URLConstant;
import com.seldarix.care.controller.impl.BaseThread;
import com.seldarix.care.dao.PictureDao;
import com.seldarix.care.utils.CheckUtil;
import com.seldarix.care.utils.NetStatusUtil;
import com.seldarix.care.utils.SharePreferenceUtil;

import framework.util.xml.XMLDeserializer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SyncResourceService extends BaseThread {

	/**
	 * In this file it serves only as the monitor held during the idle sleep in run.
	 */
	public static final String flag = "SyncResourceService";

	public static SyncResourceService instance = null;

	private PictureDao pictureDao;

	/**
	 * 初始化方法
	 * 
	 * @param context
	 */
	public SyncResourceService(Context context) {
		super(context);
		// Keeps the context for the network and preference checks in run; pictureDao stays null
		// until init is called.
		this.context = context;
	}

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards; the
	 * context passed on later calls is ignored.
	 */
	public static SyncResourceService getInstance(Context context) {
		if (instance == null) {
			instance = new SyncResourceService(context);
		}
		return instance;
	}

	/**
	 * Replaces the context and creates a new PictureDao; calling it again discards the earlier
	 * DAO.
	 */
	public void init(Context context) {
		this.context = context;
		pictureDao = new PictureDao();
	}

	@Override
	public void run() {
		super.run();
		// The loop has no exit condition, so the thread keeps polling for as long as it lives.
		while (true) {
			List<PictureBean> list = null;
			// list stays null when the network is down or no token is stored, and that sends this
			// pass straight to the idle sleep.
			if (NetStatusUtil.isNetValid(context)) {
				String token = (String) SharePreferenceUtil
						.getAttributeByKey(context,
								"sp_user",
								"token",
								0);
				if (!CheckUtil.IsEmpty(token)) {
					// 获取待同步图片
					list = pictureDao.queryIsSyncPic(App.userId);
				}
			}
			// 执行每次上传内隔时间
			if (CheckUtil.IsEmpty(list)) {
				// Only an empty or null list reaches this sleep, so after a batch is processed the
				// next query starts without waiting.
				synchronized (flag) {
					try {
						sleep(App.batchUploadTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			if (!CheckUtil.IsEmpty(list)) {
				for (PictureBean pictureBean : list) {
					// syncNum is the count of pieces the server has already confirmed. A value
					// that is not a whole number throws NumberFormatException, which this loop
					// does not catch.
					int syncNum = Integer.parseInt(pictureBean.getSyncNum());
					//文件路径
					String picPath = "/mnt/sdcard/seldarix/picture/"
							+ pictureBean.getPicId() + ".jpg";
					//检测文件夹是否存在
					File file_classify = new File("/mnt/sdcard/seldarix/picture/");
					// Creates the picture folder if it is absent; a missing picture file still
					// makes cutFile return null below.
					if(!file_classify.exists()){
						file_classify.mkdirs();
					}
					//切割文件
					ArrayList<File> list_cutpath = App.getInstance().cutFile.cutFile(picPath);
					// 切割失败：保持上传中状态，等下次再传
					if (list_cutpath == null) {
						try {
							sleep(App.batchUploadTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					// Resumes after the last confirmed piece. Piece numbers are 1-based while the
					// list is 0-based, hence get(i-1). Example: syncNum 2 with 5 pieces uploads
					// pieces 3, 4 and 5, and only piece 5 gets fileFlag "1". The file is cut
					// afresh on every pass, so resuming relies on the same piece size as the
					// earlier pass.
					for (int i = syncNum + 1; i <= list_cutpath.size(); i++) {
						// 最后一个文件片段标记为"1"
						String fileFlag = "0";
						if(i == list_cutpath.size()){
							fileFlag = "1";
						}
						
						// 上传接口参数
						HashMap<String, String> hashMap = getRequestParams(
								pictureBean.getRecordId(),
								pictureBean.getPicType(),
								pictureBean.getPicId() + ".jpg", i + "",
								fileFlag);
						// 组装接口URL
						String callBackUrl = URLConstant.urlJoint(
								URLConstant.getUploadPic(), hashMap);
						// 上传
						String fileInfo = uploadFile(callBackUrl, list_cutpath.get(i-1));
						// 判断文件是否上传成功
						if (!CheckUtil.IsEmpty(fileInfo)) {
							// uploadFile returns an empty string after an exception; that takes
							// the final else and leaves syncNum unchanged. Any non-empty text,
							// including an HTTP status line, is parsed as XML here.
							ByteArrayInputStream bis = new ByteArrayInputStream(
									fileInfo.getBytes());
							UploadPictureBean uploadPictureBean = XMLDeserializer
									.getInstance().deserialize(bis,
											UploadPictureBean.class);
							// Code "200" confirms this piece, so syncNum advances to its number.
							if (!CheckUtil.IsEmpty(uploadPictureBean)
									&& "200".equals(uploadPictureBean.getCode())) {
								syncNum = i;
								if (syncNum == list_cutpath.size()) {
									// The server path and id are stored only after the final
									// piece, and only when both are non-empty.
									if(!CheckUtil.IsEmpty(uploadPictureBean.getPicPath()) && !CheckUtil.IsEmpty(uploadPictureBean.getId())){
										pictureDao.updatePicUrl(
												pictureBean.getPicId(),
												uploadPictureBean.getPicPath(),
												uploadPictureBean.getId());
									}
								}
							} else if(!CheckUtil.IsEmpty(uploadPictureBean) && "202".equals(uploadPictureBean.getCode())){
								// Code "202" stores null as the token and abandons this picture.
								// The break leaves only the piece loop, so the remaining pictures
								// in the list are still processed in this pass.
								SharePreferenceUtil.saveOrUpdateAttribute(
										SyncResourceService.this.getApp(), "sp_user",
										"token", null);
								break;
							}else {
								// Any other code, or an empty deserialized reply, waits
								// App.batchUploadTime and gives up on the rest of this picture for
								// this pass.
								try {
									sleep(App.batchUploadTime);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								break;
							}
						} else {
							break;
						}
					}
					// Example: 5 pieces with 3 confirmed writes status ING and "3", and the next
					// pass starts at piece 4. An empty piece list with syncNum 0 also counts as
					// complete and is marked YES.
					if(syncNum == list_cutpath.size()){
						pictureDao.updatePicSyncStatus(pictureBean.getPicId(), "YES",syncNum+"");
					}else{
						pictureDao.updatePicSyncStatus(pictureBean.getPicId(), "ING",syncNum+"");
					}
				}
			}
		}
	}

	@Override
	public void showProgress() {
	}

	/****
	 * 
	 * 上传文件至Server的方法
	 * 
	 * @param uploadUrl
	 * @param fileName
	 * @return
	 */
	public static String uploadFile2(String uploadUrl, File fileName) {
		// Sends the whole file as the raw request body with content type binary/octet-stream
		// rather than as a multipart form; result handling matches uploadFile.
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		try {
			MultipartEntity reqEntity = new MultipartEntity();
			FileEntity floader = new FileEntity(fileName, "binary/octet-stream");
			HttpPost httppost = new HttpPost(uploadUrl);
			httppost.setEntity(floader);
			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
				result = new String(result.getBytes("ISO-8859-1"), "utf-8");
			} else {
				result = response.getStatusLine().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	/****
	 * 
	 * 上传文件至Server的方法
	 * 
	 * @param uploadUrl
	 * @param fileName
	 * @return
	 */
	public static String uploadFile(String uploadUrl, File fileName) {
		// Posts the file as a multipart part named "file" using a fresh client that is shut down
		// in finally. It returns the reply body for status 200, the status line text for any other
		// status, and an empty string if anything throws.
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		try {
			MultipartEntity reqEntity = new MultipartEntity();
			FileBody bin = new FileBody(fileName);
			reqEntity.addPart("file", bin);
			HttpPost httppost = new HttpPost(uploadUrl);
			httppost.setEntity(reqEntity);
			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
				// The body is turned back into bytes as ISO-8859-1 and read as UTF-8, which
				// recovers UTF-8 text that was first decoded as ISO-8859-1.
				result = new String(result.getBytes("ISO-8859-1"), "utf-8");
			} else {
				result = response.getStatusLine().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	/****
	 * 
	 * 组装调取接口参数
	 * 
	 * @param recordId
	 *            记录ID
	 * @param picType
	 *            照片类型
	 * @param fileName
	 *            文件名
	 * @param fileIndex
	 *            当前文件片段序
	 * @param fileFlag
	 *            文件片段序标记
	 * @return
	 */
	private HashMap<String, String> getRequestParams(String recordId,
			String picType, String fileName, String fileIndex, String fileFlag) {
		// 从SharedPreferences中获取Token
		String token = (String) SharePreferenceUtil.getAttributeByKey(context,
				"sp_user", "token",
				0);
		// The token is read again for every piece rather than once per pass. fileIndex is the
		// 1-based piece number, and memFlag is always "0".
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("token", token);
		requestParams.put("memId", App.userId);
		requestParams.put("id", recordId);
		requestParams.put("picType", picType);
		requestParams.put("fileName", fileName);
		requestParams.put("fileIndex", fileIndex);
		requestParams.put("fileFlag", fileFlag);
		requestParams.put("memFlag", "0");

		return requestParams;
	}
}
