/*
 * Runs an Android service that keeps one socket connection to an IM server and is driven entirely
 * by intents. Static helpers put an action code in ACTION_IM_SERVICE (1 connect, 2 disconnect, 3
 * send), and onStartCommand dispatches on that code. Connecting starts a read thread and a
 * heartbeat thread, and all outgoing lines pass through the synchronized writeLine. handleMessage
 * removes each reply from the pending map, finds the caller's request id and reports the result as
 * a local broadcast. Pending messages and the last user mid are saved on disconnect, then reloaded
 * and resent by connectSocket.
 */
package com.dornevik.yz_im.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dornevik.yz_im.ReplyTarget;
import com.dornevik.yz_im.manager.ConnectionManager;
import com.dornevik.yz_im.manager.MessageStore;
import com.dornevik.yz_im.protocol.ImMessage;
import com.dornevik.yz_im.protocol.MessageIds;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("LongLogTag")
public class IMService extends Service {

	public static boolean debugLogging = false;
	/**
	 * Inserted unquoted into the handshake payload, so it must be set before the handshake is
	 * built. If it is null, the text null is sent.
	 */
	public static String token;
	
	private int imType;
	private BufferedWriter writer;
	
	private Thread readThread;
	private Thread heartbeatThread;
	// 发送消息的线程，Socket 写入不能在主线程进行
	private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
	
	public static String serverHost = "172.16.5.8";
	public static int serverPort = 7070;
	
	String receiveBuffer;
	/**
	 * Sent messages that have no reply yet, keyed by message id. An entry is removed only when a
	 * reply with that id arrives. Any entries still here are resent on the next connect.
	 */
	Map<String, ImMessage> sentMessages;
	Socket socket;
	BufferedReader reader;
	
	/**
	 * Maps each send's internal message id to the id the caller supplied, so the reply broadcast
	 * can return the caller's id.
	 */
	private Map<String, String> requestIds = new HashMap<String, String>();
	/**
	 * Highest user_mid seen from the server. 0 means none has been seen yet, which turns off gap
	 * detection.
	 */
	private int lastUserMid;
	
	int retryCount;
	int connectState;
	boolean stopping;
	boolean stopped;
	
	/**
	 * 建立连接
	 */
	final void startConnection() {
		// 重新连接会关闭之前的连接
		closeConnection();
		// 启动读取消息线程
		readThread = new Thread(new ReadLoop(this));
		readThread.start();
		// 启动心跳消息线程
		heartbeatThread = new Thread(new WriteLoop(this));
		heartbeatThread.start();
	}
	
	/**
	 * 断开连接
	 */
	public static void disconnect(Context context) {
		// A null context is ignored silently. Otherwise the request reaches onStartCommand through
		// startService.
		if( context != null ) {
			Intent intent = new Intent(context, IMService.class);
			intent.putExtra("ACTION_IM_SERVICE", 2);
			context.startService(intent);
		}
	}	
		
	/**
	 * 开始进行连接
	 */
	public static void connect(Context context, int type) {
		if( context != null ) {
			Intent intent = new Intent(context, IMService.class);
			intent.putExtra("ACTION_IM_SERVICE", 1);
			intent.putExtra("im_type", type);
			context.startService(intent);
		}
	}	
	
	/**
	 * 发送消息
	 */
	public static void sendMessage(Context context, String msg, int reqType) {
		if( context != null ) {
			Intent intent = new Intent(context, IMService.class);
			intent.putExtra("ACTION_IM_SERVICE", 3);
			intent.putExtra("send_msg", msg);
			// No send_msg_id is added here, so the reply broadcast carries an empty id.
			intent.putExtra("reqType", reqType);
			context.startService(intent);
		}
	}
	
	/**
	 * 发送消息，指定服务器回执的消息id，通过广播返回
	 */
	public static void sendMessageWithId(Context context, String msg, int reqType, String reqId) {
		if( context != null ) {
			Intent intent = new Intent(context, IMService.class);
			intent.putExtra("ACTION_IM_SERVICE", 3);
			intent.putExtra("send_msg", msg);
			intent.putExtra("send_msg_id", reqId);
			intent.putExtra("reqType", reqType);
			context.startService(intent);
		}
	}
	
	/**
	 * 通过广播通知 Activity
	 */
	private void broadcastReceived(String receiveMsg, int reqType, String reqId) {
		Intent intent = new Intent("com.dornevik.im.ACTION_IM_RECEIVE"); //action
		intent.putExtra("reqType", reqType); //请求消息类型
		intent.putExtra("receive_msg", receiveMsg); //接收的消息
		intent.putExtra("send_msg_id", reqId); //请求消息id
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	/**
	 * 通过广播通知 Activity
	 */
	private void broadcastAction(String action, int reqType, String reqId, ReplyTarget errTarget) {
		Intent intent = new Intent(action);
		intent.putExtra("reqType", reqType);
		intent.putExtra("send_msg_id", reqId);
		if( errTarget != null ) {
			// Lets the ReplyTarget add its data to the intent. Error replies from the server pass
			// null here.
			errTarget.applyTo(intent);
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	// 发送消息
	private synchronized boolean writeLine(String line) {
		boolean success = false;
		try {
			// The lock stops lines from the send executor and other callers from interleaving. The
			// method returns false if the socket is missing, closed, not connected or shut for
			// output, and also if the write throws. Every line ends with CRLF.
			if( socket != null && writer != null && !socket.isClosed() && socket.isConnected() && !socket.isOutputShutdown()) {
				receiveBuffer = "";
				writer.write(line + "\r\n");
				writer.flush();
				if(IMService.debugLogging) {
					Log.w("com.dornevik.im.service.IMService", line);
				}
				success = true;
			}
		} catch (IOException e) {
			
		}
		return success;
	}
	
	// 连接
	final void connectSocket() {
		try {
			sentMessages = MessageStore.getInstance(IMService.this).loadPendingMessages();
			if(sentMessages == null) {
				sentMessages = new HashMap<String, ImMessage>();
			}
			if(requestIds == null) {
				requestIds = new HashMap<String, String>();
			}
			
			lastUserMid = MessageStore.getInstance(IMService.this).loadLastUserMid();
		
			socket = new Socket();
			socket.connect(new InetSocketAddress(serverHost, serverPort), 10000);
			socket.setSoTimeout(10000);
			Thread.sleep(200);
			
			// Reads are decoded as UTF-8, while the writer uses the platform default charset.
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
			
			ConnectionManager.getInstance().onConnected();
			
			// 重发上次失败的消息
			if(sentMessages.size() > 0) {
				// Each stored message is written again and gets its own repeating ping task.
				// Entries stay in the map until a reply removes them.
				Iterator<String> iterator = sentMessages.keySet().iterator();
				while(iterator.hasNext()) { 
					String messageId = iterator.next();
					
					ImMessage sendMessage = sentMessages.get(messageId);
					writeLine(sendMessage.encode());
					scheduleHeartbeat(sendMessage.getId());
				}
       		}
		} catch (IOException e) {
			e.printStackTrace();
			// A failed connect tears down the connection and reports failure with request type 7
			// and an empty id.
			closeConnection();
			broadcastAction("com.dornevik.im.ACTION_IM_CONNECT_FAILURE", 
					7, "", ReplyTarget.CLIENT);
		} catch (InterruptedException e) {

		}
	}

	/**
	 *  接收消息处理
	 */
	final void handleMessage(String msg) {
		ImMessage message = ImMessage.parse( msg );
		if(message != null) {
			String messageId = message.getId();
			int type = message.getResponseType();
			
			// Any reply, whether success or error, clears the pending entry that has its id.
			removePending(messageId);

			String reqId = "";
			if(requestIds.containsKey(messageId)) {
				reqId = requestIds.get(messageId);
				// The mapping is removed once used, so a second reply with the same id broadcasts
				// an empty id.
				requestIds.remove(messageId);
			}
			
			switch (type) {
			case 0: // 成功
				switch( message.getReqType() ) {
				case 1:
					// A success for request type 1 resets the retry count and then checks the
					// reply for missed messages.
					retryCount = 0;

					handleMissingMessages(message.getContent());
					break;

				case 2:
				case 3:
				case 4:
				case 7:
				case 12:
				case 13:
				case 14:
				case 15:
				case 19:
					broadcastReceived(
						message.getContent(), message.getReqType(), reqId);
					break;

				case 11:
					handleMissingMessages(message.getContent());
					
					broadcastReceived(
						message.getContent(), // 内容
						message.getReqType(), // 消息类型
						reqId // 回执给应用的id
					);
					ConnectionManager.getInstance().onMessageReceived(msg);
					break;

				case 9:
					// A type 9 reply ends the session the same way a client disconnect does. It
					// marks the broadcast with the SERVER target and saves the pending messages
					// and the last user mid.
					closeConnection();
	
					broadcastAction("com.dornevik.im.ACTION_IM_DISCONNECT", message.getReqType(), reqId, ReplyTarget.SERVER);
					
					connectState = 6;
	
					MessageStore.getInstance(IMService.this).saveLastUserMid(lastUserMid);
					MessageStore.getInstance(IMService.this).savePendingMessages(sentMessages);
					break;
				}
				break;
				
			// Response types 1 to 3 each map to their own error action, with no ReplyTarget. Other
			// response types, and unlisted request types, are ignored.
			case 1: // 服务器出错
				broadcastAction("com.dornevik.im.ACTION_IM_ERROR_SERVER", 
					message.getReqType(), reqId, null);
				break;
				
			case 2:
				broadcastAction("com.dornevik.im.ACTION_IM_ERROR_INPUT", 
					message.getReqType(), reqId, null);
				break;

			case 3: // 超时
				broadcastAction("com.dornevik.im.ACTION_IM_ERROR_TIMEOUT", 
					message.getReqType(), reqId, null);
				break;
			}
		}
	}
	
	/**
	 * 断开并关闭线程
	 */
	final void closeConnection() {
		// Does nothing before the first startConnection, because readThread is only set there.
		if(readThread != null) {
			stopping = true;
			stopped = true;
			
			// 尝试关闭 Socket 流和连接
			try {
				if(socket != null && socket.isClosed() == false) {
					// Shutting down input first makes a read that is blocked on the socket see end
					// of stream.
					socket.shutdownInput();
					socket.shutdownOutput();

					if(reader != null) {
						reader.close();
					}
					if(writer != null) {
						writer.close();
					}
					socket.close();
				}
			} catch (IOException e) {
			}
			
			// 结束读线程
			readThread.interrupt();
			// 结束写线程
			if(heartbeatThread != null) {
				heartbeatThread.interrupt();
			}
			
			// Resets only per-connection values. sentMessages and requestIds are kept so that
			// pending work survives a reconnect.
			retryCount = 0;
			receiveBuffer = "";
			
			ConnectionManager.getInstance().onDisconnected();
		}
	}
	
	// 去除待发送队列中的消息
	private void removePending(String id) {
		if(id != null && id.length() > 0 && sentMessages.containsKey(id)) {
			// 删除消息
			sentMessages.remove(id);
		}
	}
	
	// 构建携带客户端类型和 token 的消息
	final ImMessage buildHandshake() {
		String type = "";
		
		// Known imType values map to short client tags. Any other value leaves the tag empty.
		switch( imType ) {
		case 4:
			type = "fx";
			break;
			
		case 5:
			type = "dkf";
			break;
			
		case 6:
			type = "wxd";
			break;
			
		case 7:
			type = "pf";
			break;
			
		case 8:
			type = "ls";
			break;
			
		case 9:
			type = "wsc";
			break;
			
		default:
			break;
		}

		// Built by string concatenation, so the token is inserted unescaped and unquoted.
		String payload = "{endpoint:" + "android" + ",token:" + IMService.token + "}";
		String messageId = MessageIds.generate();
		
		return new ImMessage("1", 7, type, messageId, payload);
	}
	
	// 缺失消息
	private void handleMissingMessages(String msg) {
		try {
			JSONObject json = new JSONObject(msg);
			if(json.has("user_mid")) {
				int userMid = json.getInt("user_mid");
				// Both ids must be positive and differ by more than one. Example: lastUserMid 5
				// and userMid 9 give 6,7,8, so the request payload is missing_msgs:[6,7,8].
				if((userMid > 0 && lastUserMid > 0) && userMid - lastUserMid > 1) {
					int missingMin = lastUserMid + 1;
					String missingStr = "";
					for(int i = missingMin; i < userMid; i++) {
						if(i == userMid - 1) {
							missingStr += i;
						} else {
							missingStr += i + ","; 
						}
					}

					if(missingStr != null && missingStr.length() > 0) {
						// 缺失消息请求
						ImMessage sendMessage = buildMissingRequest(missingStr);
						writeLine( sendMessage.encode() );
						scheduleHeartbeat(sendMessage.getId());
					}
				}

				// Recorded even when no request was sent, so the next reply is compared against
				// this id.
				if(userMid > 0) {
					lastUserMid = userMid;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private ImMessage buildMissingRequest(String missingStr) {
		String messageId = MessageIds.generate();
		String payload = "{missing_msgs:[" + missingStr + "]}";

		ImMessage ret = new ImMessage("1", 5, messageId, payload);
		// Stored as pending so that it is resent after a reconnect until the server answers it.
		sentMessages.put(messageId, ret);
		
		return ret;
	}
	
	private void scheduleHeartbeat(String messageId) {
		Timer timer = new Timer();
		// Each call creates a new Timer that runs PingTask every 15 seconds, starting after 15
		// seconds. No reference to the Timer is kept here.
		timer.schedule(new PingTask(IMService.this, messageId), 
				15000L, 15000L);
	}
		
	@Override
	public IBinder onBind(Intent arg) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.closeConnection();
		// shutdown lets already queued sends still run. Once the connection has closed, their
		// writes fail and broadcast CONNECT_FAILURE.
		sendExecutor.shutdown();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent does nothing. The return value is the Service default.
		if(intent != null) {
			switch(intent.getIntExtra("ACTION_IM_SERVICE", -1)) {
			
			case 1: // 连接服务器
				imType = intent.getIntExtra("im_type", 5);
				this.startConnection();
				break;
			
			case 3: // 发送消息
				String sendMsg = intent.getStringExtra("send_msg");
				final int rType = intent.getIntExtra("reqType", -1);
				if(sendMsg != null && sendMsg.length() > 0) {
					final String reqId = intent.getStringExtra("send_msg_id");
					// A fresh internal id is generated for each send. The caller's id, if there is
					// one, is only stored in requestIds for the reply.
					String msgId = MessageIds.generate();
					if(reqId != null && reqId.length() > 0) {
						requestIds.put(msgId, reqId);
					}

					final ImMessage message = new ImMessage("1", rType, msgId, sendMsg);
					// The single-thread executor writes sends in the order they were received.
					sendExecutor.execute(new Runnable() {
						@Override
						public void run() {
							// 发送失败，通知 Activity
							if( !writeLine( message.encode() ) ) {
								broadcastAction("com.dornevik.im.ACTION_IM_CONNECT_FAILURE", 
									rType, reqId, ReplyTarget.CLIENT);
							}
						}
					});
				} 
				break;
			
			case 2: // 断开
				if(IMService.debugLogging) {
					Log.d("com.dornevik.im.service.IMService", "IM Service disconnect");
				}
				closeConnection();

				broadcastAction("com.dornevik.im.ACTION_IM_DISCONNECT", 
					7, "", ReplyTarget.CLIENT);
				
				connectState = 6;
				
				MessageStore.getInstance(IMService.this).saveLastUserMid(lastUserMid);
				MessageStore.getInstance(IMService.this).savePendingMessages(sentMessages);
				break;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
