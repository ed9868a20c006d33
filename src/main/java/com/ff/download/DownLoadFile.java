/*
 * Runs one resumable APK download on the shared MyDownloadManager pool and reports each stage to
 * that manager, to FileDB and to SharedPreferences. downLoadFileThread resumes from the byte
 * offset saved under softId. It builds the target path with makeTmpPath, sends a Range request
 * that must be answered with 206, and gets the total size from initDownLoadFileSize. It then
 * streams into a RandomAccessFile, saving the offset each time the percentage changes. Other
 * threads stop the loop through the volatile flags set by Pause() and delete(). On completion the
 * task moves to the manager's complete list, the installer is started and the saved offset goes
 * back to 0.
 */
package com.ff.download;

import android.content.Context;
import android.preference.PreferenceManager;

import com.ff.downpic.AsyncListIconLoader;
import com.ff.downpic.SdMemoryStatus;
import com.ff.utils.SendReport;
import com.ff.utils.ToolUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

//下载任务类
public class DownLoadFile {
	/**
	 * softId is the shared key for this task: the SharedPreferences entry holding the byte offset,
	 * the temp file name ID_<softId>.apk, the FileDB row and the manager's task maps.
	 */
	public String softId;// 该应用的id

	private String downLoadUrl;// 下载地址

	private String downLoadPath;// 文件下载存放的路径

	/**
	 * volatile so a Pause() call from another thread is seen by the download loop, which checks
	 * the flag only after each chunk has been written.
	 */
	public volatile boolean isPause = false;// 是否需要暂停该下载

	public volatile boolean isDelete = false;
	MyDownloadManager downloadManager;
	/**
	 * Label string saved to FileDB and shown by the view; this class sets "连接中", "重试", "暂停", "继续"
	 * and "安装".
	 */
	private String state = "初始等待";// 下载状态

	public static final int MAX_RETRY_TIMES = 3;

	/**
	 * Whole percentage from 0 to 100, recomputed after every chunk from alreadyDownSize /
	 * fileSize.
	 */
	int progresspercentage;

	int alreadyDownSize;// 已经下载的量

	Context mContext;

	/**
	 * Set only by initDownLoadFileSize when the server answers 200. Otherwise it keeps its old
	 * value, 0 on a new object, and the fileSize <= 0 check fails the task.
	 */
	double fileSize;// 文档大小

	public String softName;// 应用名称字段

	public String iconUrl;// 应用图标链接

	private String gameId;// 此应用的gameId

	int tryTime;

	/**
	 * 应用id，gameId，应用名称，图标链接，下载地址
	 */
	public DownLoadFile(Context context, String softid, String gameId, String softName, String iconUrl,
			String downLoadUrl) {
		mContext = context;
		this.softId = softid;
		this.softName = softName;
		this.iconUrl = iconUrl;
		this.downLoadUrl = downLoadUrl;
		this.gameId = gameId;

	}

	/*
	 * 多线程异步下载文件
	 */
	public void downLoadFileThread(final MyDownloadManager.downOverCallback callback) {
		// 此处添加线程到统一的线程池里面
		MyDownloadManager.pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					downloadManager = MyDownloadManager.getInstance(mContext);

					state = "连接中";
					downloadManager.notifyViewUpdateState(DownLoadFile.this);
					FileDB.getInstance(mContext).updateFileDown(DownLoadFile.this);

					/* 已经下载的文件大小 */
					alreadyDownSize = PreferenceManager.getDefaultSharedPreferences(mContext).getInt(softId, 0);
					// The resume offset was just read from SharedPreferences under softId, with 0
					// when no entry exists. makeTmpPath must succeed first because it is the only
					// place that sets downLoadPath, which the next steps use.
					if (!makeTmpPath(softId)) {// 若没有足够空间保存文件
						state = "重试";
						downloadManager.downFail(DownLoadFile.this, "内存不足，请清理后重试", true);
						return;
					} else {
						// 当目标路径的文件不存在，那么从头开始下载
						File saveFile = new File(downLoadPath);
						// A saved offset with no file behind it is stale, so both the memory copy
						// and the stored copy are reset to 0.
						if (!saveFile.exists()) {
							alreadyDownSize = 0;
							saveAlreadyDownSize(0);
						}
						// 如果已经下载的文件大小为0，则清除，重新下载
						if (alreadyDownSize == 0)
							saveFile.delete();
						// 如果目标文件所在的目录不存在，则创建目录
						if (!saveFile.getParentFile().exists())
							saveFile.getParentFile().mkdirs();

						HttpURLConnection conn = null;
						try {// 打开URL链接
							conn = (HttpURLConnection) new URL(downLoadUrl).openConnection();
						} catch (MalformedURLException e) {
							state = "重试";
							downloadManager.downFail(DownLoadFile.this, "下载地址格式错误MalformedURLException", true);
							e.printStackTrace();
							return;
						} catch (IOException e) {
							state = "重试";
							downloadManager.downFail(DownLoadFile.this, "下载失败openConnection", true);
							e.printStackTrace();
							return;
						}

						conn.setConnectTimeout(1000 * 20);
						// 设置下载区间
						conn.setRequestProperty("Range", "bytes=" + alreadyDownSize + "-");
						try {
							conn.connect();
						} catch (IOException e) {
							state = "重试";
							downloadManager.downFail(DownLoadFile.this, "下载失败connect", true);
							e.printStackTrace();
							return;
						}
						// 获取响应码
						int httpCode = HttpURLConnection.HTTP_PARTIAL;
						try {
							httpCode = conn.getResponseCode();
						} catch (IOException e) {
							state = "重试";
							downloadManager.downFail(DownLoadFile.this, "下载失败getResponseCode", true);
							e.printStackTrace();
							return;
						}
						if (httpCode != HttpURLConnection.HTTP_PARTIAL) {
							// 服务器没有返回部分内容，设置其状态为重试
							state = "重试";
							downloadManager.downFail(DownLoadFile.this, "下载失败", true);
							return;
						} else {
							try {
								// Sends a second request without Range to learn the full length.
								// An exception here is only printed, and the fileSize check below
								// then decides.
								initDownLoadFileSize();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}

						if (fileSize <= 0) {
							// 文件大小无效，设置其状态为重试
							state = "重试";
							downloadManager.downFail(DownLoadFile.this, "下载失败fileSize<0", true);
							return;
						} else {
							if (!isDelete) {
								// 保存文件本地对象
								RandomAccessFile threadfile = null;
								try {
									// Mode "rwd" writes the file content to storage synchronously.
									// The seek that follows puts writes at the resume offset,
									// overwriting any bytes past it.
									threadfile = new RandomAccessFile(downLoadPath, "rwd");
								} catch (FileNotFoundException e) {
									e.printStackTrace();
									state = "重试";
									downloadManager.downFail(DownLoadFile.this,
											"文件操作失败 new RandomAccessFile FileNotFoundException", true);
									e.printStackTrace();
									return;
								}
								// 500 KB chunk. read may fill less than this, so only bytesRead
								// bytes are written each time.
								byte[] buffer = new byte[1024 * 500];
								// 将长度指针移动到当前文件的长度位置
								try {
									threadfile.seek(alreadyDownSize);
								} catch (IOException e) {
									e.printStackTrace();
									state = "重试";
									downloadManager.downFail(DownLoadFile.this, "文件操作失败seek", true);
									e.printStackTrace();
									if (threadfile != null) {
										try {
											threadfile.close();
										} catch (IOException e1) {
											e1.printStackTrace();
										}
									}
									return;
								}

								InputStream inStream = null;
								try {
									inStream = conn.getInputStream();
								} catch (IOException e) {
									e.printStackTrace();
									state = "重试";
									downloadManager.downFail(DownLoadFile.this, "下载失败getInputStream", true);
									e.printStackTrace();
									if (threadfile != null) {
										try {
											threadfile.close();
										} catch (IOException e1) {
											e1.printStackTrace();
										}
									}
									return;
								}
								// 此时已经确定了下载路径和地址，所以再次更新到数据库中
								FileDB.getInstance(mContext).updateFileDownIncludePathAndUrl(DownLoadFile.this);
								state = "暂停";
								downloadManager.notifyViewUpdateState(DownLoadFile.this);
								try {
									while (true) {
										int bytesRead = inStream.read(buffer);
										if (bytesRead > 0) {
											threadfile.write(buffer, 0, bytesRead);
											alreadyDownSize += bytesRead;

											int oldpercent = progresspercentage;
											// Example: 512000 bytes of a 2048000-byte file gives
											// (int)(0.25 * 100) = 25.
											progresspercentage = (int) (alreadyDownSize / fileSize * 100);
											// The offset is saved and the view told only when the
											// whole percentage changes, so there are about 100
											// writes per download. After a crash the resume starts
											// from the last saved offset and re-fetches the bytes
											// after it.
											if (oldpercent != progresspercentage) {
												saveAlreadyDownSize(alreadyDownSize);
												state = "暂停";
												downloadManager.notifyViewUpdateState(DownLoadFile.this);
											}
											// 如果暂停标记为true，则终止
											if ((isPause)) {
												state = "继续";
												downloadManager.notifyViewUpdateState(DownLoadFile.this);
												downloadManager.downLoadingFilesList.remove(softId);
												downloadManager.retryDownLoadList.remove(softId);
												downloadManager.completeDownLoadList.remove(softId);
												downloadManager.pauseDownLoadList.put(softId, DownLoadFile.this);
												// 暂停之前更新本地数据状态
												FileDB.getInstance(mContext).updateFileDown(DownLoadFile.this);
												downloadManager.checkDownLoadTask(null);
												saveAlreadyDownSize(alreadyDownSize);
												return;
											}
											// Delete stops without changing state or reporting
											// failure. The finally block below still closes the
											// file and the stream.
											if ((isDelete)) {
												return;
											}
										} else {
											break;
										}
									}
								} catch (IOException e) {
									e.printStackTrace();
									state = "重试";
									downloadManager.downFail(DownLoadFile.this, "下载失败while", true);
									e.printStackTrace();
									return;
								} finally {
									// Runs on every exit from the loop, including the pause,
									// delete and error returns.
									try {
										threadfile.close();
										inStream.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								// 数据读取结束，检查文件是否下载完整

								if (alreadyDownSize >= fileSize) {
									state = "安装";
									FileDB.getInstance(mContext).updateFileDown(DownLoadFile.this);
									downloadManager.completeDownLoadList.put(getSoftId(), DownLoadFile.this);
									downloadManager.retryDownLoadList.remove(getSoftId());
									ToolUtils.installApk(mContext, getDownLoadPath());
									downloadManager.notifyViewUpdateState(DownLoadFile.this);
									// 把数据清0，要不然无法进行下载了
									saveAlreadyDownSize(0);
									callback.callback();
									SendReport.sendReport(softId, gameId, "down");
								} else {
									// 文件不完整，设置其状态为重试

									state = "重试";
									downloadManager.downFail(DownLoadFile.this, "文件不完整", true);
									return;
								}
							}

						}
					}
				} catch (Exception e) {
					// Any exception not handled above is only printed. No failure is reported and
					// state keeps its last value.
					e.printStackTrace();
				}

			}
		});

	}

	// 保存已经下载的文件大小到SharedPreferences中
	public void saveAlreadyDownSize(int alreadyDownSize) {
		// commit writes synchronously and returns only when the value is stored under softId.
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt(softId, alreadyDownSize).commit();
	}

	public void delete() {
		this.isDelete = true;
	}

	// 初始化文件的大小
	public void initDownLoadFileSize() throws Exception {
		// Separate connection with a 3 s timeout and no Range header. fileSize is set only on 200,
		// and Content-Length -1 (unknown) leaves it invalid. The connection is always
		// disconnected.
		HttpURLConnection conn = (HttpURLConnection) new URL(downLoadUrl).openConnection();
		try {
			conn.setConnectTimeout(3000);
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				fileSize = conn.getContentLength();
			}
		} finally {
			conn.disconnect();
		}
	}

	// 构建一个新的临时下载文件路径
	// 参数：文件名
	public boolean makeTmpPath(String fileName) {
		String path = null;
		// Uses the SD card directory when a card is present with at least SDCARD_MIN_SPACE free,
		// otherwise the app's internal files directory if internal memory meets MEMORY_MIN_SPACE.
		// It returns false when neither fits.
		if ((ToolUtils.isSDcardExist()) && (SdMemoryStatus.getSDFreeSize() >= ToolUtils.SDCARD_MIN_SPACE)) {
			path = AsyncListIconLoader.SCARD_DOWNLOAD_PATH;
		} else if (SdMemoryStatus.getAvailableInternalMemorySize() >= ToolUtils.MEMORY_MIN_SPACE) {
			path = "/data/data/com.sky.mopovipandroid/files/";
		} else {
			return false;
		}
		StringBuilder sb = new StringBuilder(path);
		File f = new File(path);
		if (!f.exists()) {
			// chmodPath runs whether or not mkdirs succeeded; only a failed creation returns
			// false.
			boolean created = f.mkdirs();
			ToolUtils.chmodPath(f.getAbsolutePath());
			if (!created) {
				return false;
			}
		}
		// No separator is added, so the chosen directory string must end with one. softId "123"
		// gives <dir>ID_123.apk.
		sb.append("ID_");
		sb.append(fileName);
		sb.append(".apk");
		downLoadPath = sb.toString();
		return true;
	}

	public int getProgresspercentage() {
		return progresspercentage;
	}

	public void setProgresspercentage(int progresspercentage) {
		this.progresspercentage = progresspercentage;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public String getDownLoadPath() {
		return downLoadPath;
	}

	public void setDownLoadPath(String downLoadPath) {
		this.downLoadPath = downLoadPath;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Only sets the flag. The pause takes effect after the loop writes its next chunk.
	 */
	public void Pause() {
		this.isPause = true;
	}

	public String getSoftId() {
		return softId;
	}

	public void setSoftId(String softId) {
		this.softId = softId;
	}

	public String getSoftName() {
		return softName;
	}

	public void setSoftName(String softName) {
		this.softName = softName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

}
