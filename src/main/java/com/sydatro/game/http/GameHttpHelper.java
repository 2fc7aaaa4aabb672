/*
 * Sends form-encoded POST requests to the ranking server to register a nickname, upload a score or
 * fetch a ranking, and turns the reply into a UserTop, a boolean or a JSONObject. All three go
 * through response4Server, which builds the URL from an action name and returns the body only for
 * HTTP 200. createParams turns the name/value arguments into form fields. One instance is created
 * when the class loads, and its constructor fills the static RANK_GAME_ID from the running
 * activity; each request sends that value as GID. Failures are logged and returned as null or
 * false, not thrown.
 */
package com.sydatro.game.http;

import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.database.bean.UserTop;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.LogicalHandleCallBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.utils.Base64;
import org.json.JSONObject;

/**
 * @Description: 只发请求不进行填充数据处理
 */
public class GameHttpHelper {
	/**
	 * Base64-encoded base address, which response4Server decodes and uses unless the
	 * rank.server.url system property is set.
	 */
	private static final String BASE_URL = "aHR0cDovLzIxOC4yNDUuMS4xOTg6ODAyMi9zeW5jaHJvbm91c0RhdGEvZ2FtZXMv";
	
	public static final int RANK_STYPE_GOLD = 1;  // 游戏币排行榜
	public static final int RANK_STYPE_KILL = 2;  // 击杀数量排行榜
	
	private static final String ACTION_NAME_ADD = "add";  // 注册服务器昵称
	private static final String ACTION_NAME_RANKING = "ranking";  // 更新排行榜 
	private static final String ACTION_NAME_SCORE = "score";      // 上传分数
	
	/**
	 * Stays -1 until the helper instance is created, and falls back to -1 when reading the id from
	 * the activity fails.
	 */
	public static int RANK_GAME_ID = -1;
	/**
	 * Created eagerly, so CCDirector.theApp must already be the game activity when this class is
	 * first used; otherwise the game id ends up as -1.
	 */
	private static GameHttpHelper helper = new GameHttpHelper();  // 单例对象
	

    public static GameHttpHelper gHelper() {
		return helper;
	}

    private GameHttpHelper() {
    	RANK_GAME_ID = getRankWithGameID();
    }
    
	// register nickname to server
	public UserTop doRegisterNickNameWithResponse(String nickname) {
		
		UserTop uTop = null;
		try{
			String res = response4Server(ACTION_NAME_ADD, "UName", nickname, "GID", RANK_GAME_ID+"");
			if(res == null) 
				uTop = null;
			else {
				// The body must be a plain integer. "0" gives null. Any other value, such as "42",
				// becomes the server id of a new UserTop filled with the local gold and zombie
				// kill totals. A non-numeric body throws, is caught, and gives null.
				if(Integer.parseInt(res) == 0){
					uTop = null;
				}
				else{  // 服务器响应ID
						
				int serverId = Integer.parseInt(res);
				
				uTop = new UserTop();
				uTop.setServerId(serverId);
				uTop.setNickName(nickname);
				uTop.setGoldNum(UserDataDao.userdata.getGold());
				uTop.setKillNum(UserDataDao.userdata.getKill_total_zombie());
			}
			}
			
			
		}catch(Exception e) {
			CCGameLog.printStackTrace(e);
			uTop = null;
		}
		return uTop;
	}

	// upload score with userId and scoreType
	public boolean doUpLoadScoreWithResponse(int serverUserId, int sType, int nowScore,int isM) {
		boolean isSuccess = true;
		try{
			// When isM is -1, both the IsM name and its value are passed as null, and createParams
			// drops that pair, so the field is left out. The upload counts as a success only when
			// the body parses to 1.
			String res = response4Server(ACTION_NAME_SCORE, "UID", serverUserId+"", "GID", RANK_GAME_ID+"", "SType", sType+"", "Score", nowScore+"",isM!=-1?"IsM":null,isM!=-1?isM+"":null);
			if(res == null) 
				isSuccess = false;
			else 
				isSuccess = Integer.parseInt(res) == 1;
		}catch(Exception e) {
			CCGameLog.printStackTrace(e);
			isSuccess = false;
		}
		return isSuccess;
	}

	// update ranking server with userInfo
	public JSONObject doUpdateRankingWithResponse(int serverUserId, int sType) {
		
		JSONObject json = null;
		try {
			
			String res = response4Server(ACTION_NAME_RANKING, "UID", serverUserId+"", "GID", RANK_GAME_ID+"", "SType", sType+"");
			if(res == null)
				json = null;
			else
			{
				// A non-null body that is not a JSON object throws here and is returned as null.
				json = new JSONObject(res);
			}
		}catch(Exception e) {
			CCGameLog.printStackTrace(e);
			json = null;
		}
		return json;
	}

	// 无网络连接提示框回调
	public LogicalHandleCallBack asu2cnDialogWithCallBack(final LogicalHandleCallBack conrfimCallBack, 
			final LogicalHandleCallBack retryCallBack) {
		// Wraps the no-connection alert in a callback, so the alert appears only when that
		// callback's updateHandle runs.
		return new LogicalHandleCallBack() {

			@Override
			public void updateHandle() {
				activateShowUnable2ConnectNetDialog(conrfimCallBack, retryCallBack);
			}
			
		};
	}
	
	
	// Unable2ConnectNet-activeMethod 方法激活弹窗提示框 --
	public void activateShowUnable2ConnectNetDialog(final LogicalHandleCallBack conrfimCallBack, 
			final LogicalHandleCallBack retryCallBack) {

		try {
			GameActivityss app = (GameActivityss)CCDirector.theApp;
			// The exit and retry labels and the two callbacks are passed in that order.
			app.activateGameAlertDialog(true, "", "连接异常,请检查网络或重新连接.", "退出", "重试", conrfimCallBack, retryCallBack);
		}catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private String response4Server(String actionName,String ... params){
		HttpClient httpclient = null;
		try {

			
			// The system property, when set, replaces the decoded base address, and the action
			// name is appended directly to that base.
			String deocdeBaseUrl = System.getProperty("rank.server.url", new String(Base64.decode(BASE_URL)));
			// 创建一个HTTP POST
			HttpPost httpRequest = new HttpPost(deocdeBaseUrl + actionName);

			// Form fields are URL-encoded as UTF-8, so non-ASCII nicknames are encoded rather than
			// dropped.
			HttpEntity httpentity = new UrlEncodedFormEntity(createParams(params), "utf-8"); // 对请求参数进行URL编辑
			httpRequest.setEntity(httpentity);

			httpclient = new DefaultHttpClient();  	// 取得默认的HttpClient
			HttpResponse httpResponse = httpclient.execute(httpRequest);  // 取得HttpResponse

			// Any other status returns null, the same result as a network exception.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(httpResponse.getEntity());  // 获取返回数据
			}
		}catch (Exception e){
			CCGameLog.printStackTrace(e);
		}finally{
			// Closes the connection, with any reply body left unread.
			if (httpclient != null) httpclient.getConnectionManager().shutdown();
		}

		return null;
	}

	// create http post way string to POST
	private List<NameValuePair> createParams(String ... params) {

		List<NameValuePair> pList = null;
		try {

		  pList = new ArrayList<NameValuePair>();

		  // An odd argument count yields an empty list, so no fields are sent at all. Pairs with a
		  // null name or value are skipped; for example, ("UID","7","IsM",null) sends only UID=7.
		  if (params.length % 2 == 0) {
			int index = 0;
			for (int i = 0, len = params.length / 2; i < len; i++) {
				String name = params[index++];
				String value = params[index++];
				if (name != null && value != null) {
					pList.add(new BasicNameValuePair(name, value));
				}
			}
		  }
		}catch(Exception e) {
			CCGameLog.printStackTrace(e);
		}
		
		return pList;
	}



	/**
	 * Reads the id from the running activity; a failed cast or call gives -1.
	 */
	public int getRankWithGameID() {
		int value;
		try {
			  GameActivityss app = (GameActivityss)CCDirector.theApp;
			  value = app.getRankWithGameID();
		}catch(Exception e) {
			CCGameLog.printStackTrace(e);
			value = -1;
		}
		return value;
	}
	
}
