/*
 * Records microphone audio to an AAC ADTS file and streams it frame by frame to the selected
 * camera through P2PManagementFacade while recording continues. startRecording configures
 * MediaRecorder and starts a worker thread that every 21 ms reopens the file, skips to the offset
 * already sent, parses one ADTS frame and sends it with a 4-byte prefix. The recorder side and the
 * worker share _outputFilePath, _lastSeekPosition and the volatile _record flag. stopRecording
 * stops the recorder and clears the flag, after which the worker sends a closing "STOPPTT#" frame
 * and exits. One lazily created instance is shared through getInstance.
 */
package com.fenvedex.thehome.utilities;

import android.media.MediaRecorder;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.model.VCCameraList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PushToTalkController implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

	private final int			NO_OF_CHANNELS 			= 1;
	private final int			ENCODING_BITRATE 		= 64000;
	private final int			AUDIO_SAMPLE_RATE		= 48000;
	/**
	 * Milliseconds the worker sleeps between polls of the growing file.
	 */
	private final int			SEND_AUDIO_BUFFER_TIMEOUT = 21;

	private MediaRecorder 		_mediaRecorder;
	private volatile Thread 	_getRecordedDataThread;
	/**
	 * Byte offset in the output file of the next unsent frame; reset to 0 when recording starts or
	 * stops.
	 */
	private long 				_lastSeekPosition;

	private static String 		_outputFilePath;
	private volatile boolean 	_record;
	private static PushToTalkController _instance;

	private ParcelFileDescriptor[] pipe = null;

	private PushToTalkController() {
		try {
			pipe = ParcelFileDescriptor.createPipe();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created on the first call; later calls return the same instance.
	 */
	public static PushToTalkController getInstance() {
		if(_instance == null) {
			_instance = new PushToTalkController();
		}
		return _instance;
	}

	public void startRecording() {
		_outputFilePath = VCApplication.getAppContext().getDataDir().getAbsolutePath() + File.separator + "temp.aac";

		Log.e("GENERAL", "PushToTalkController: startRecording: _outputFilePath->" + _outputFilePath);
		if(_outputFilePath != null) {
			File f = new File(_outputFilePath);
			// An old file is replaced by an empty one so the reader's offset 0 points at this
			// session's data.
			if(f.exists()) {
				f.delete();
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		_mediaRecorder = new MediaRecorder();
		// MediaRecorder needs the source before the output format, and the format before the
		// encoder and output file; prepare must follow all setters and come before start.
		_mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		_mediaRecorder.setAudioChannels(NO_OF_CHANNELS);
		_mediaRecorder.setAudioEncodingBitRate(ENCODING_BITRATE);
		_mediaRecorder.setAudioSamplingRate(AUDIO_SAMPLE_RATE);
		// ADTS gives every AAC frame its own header carrying the frame length, which the worker
		// thread uses to split the file into frames.
		_mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
		_mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		_mediaRecorder.setOutputFile(_outputFilePath);
		_mediaRecorder.setOnErrorListener(this);
		_mediaRecorder.setOnInfoListener(this);

		try {
			_mediaRecorder.prepare();
			Log.e("GENERAL", "PushToTalkController: startRecording: prepare successful");
			_mediaRecorder.start();
			Log.e("GENERAL", "PushToTalkController: startRecording: start successful");
			_lastSeekPosition = 0;
			// The worker starts only after start succeeds; if prepare or start throws, nothing is
			// sent, yet _mediaRecorder stays set so stopRecording can still release it.
			_startGetRecordedDataThread();
		} catch (Exception e) {
			Log.e("GENERAL", "PushToTalkController: startRecording: Exception->" + e.getMessage());
			e.printStackTrace();
		}

	}

	public void stopRecording() {
		if(_mediaRecorder != null) {
			try {
				// stop throws if no valid audio has been captured yet, so it is guarded, and
				// release in finally runs either way.
				_mediaRecorder.stop();
			} catch(Throwable t) {
				Log.e("GENERAL", "PushToTalkController: startRecording: Exception->" + t.getMessage());
				t.printStackTrace();
			} finally {
				_mediaRecorder.release();
			}
			// Clearing the flag ends the worker loop, which then sends the stop frame.
			_stopGetRecordedDataThread();
			_lastSeekPosition = 0;
			_mediaRecorder = null;
		}
	}

	private void _startGetRecordedDataThread() {
		VCLog.debug("GENERAL", "PushToTalkController: _startGetRecordedDataThread: isRecording->" + _record);
		// Any previous worker is stopped first, so only one reader polls the file.
		_stopGetRecordedDataThread();
		_getRecordedDataThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The camera is fixed when the thread starts, so changing the selected camera
				// mid-talk does not redirect audio.
				String cameraId = VCCameraList.getInstance().getSelectedCameraId();
				// The identity check also ends a replaced thread even when _record has been set
				// true again by a newer start.
				while(_record && Thread.currentThread() == _getRecordedDataThread) {
					try {
						Thread.sleep(SEND_AUDIO_BUFFER_TIMEOUT);
					} catch (Exception e) {
						e.printStackTrace();
					}
					FileInputStream fis;
					try {
						File file = new File(_outputFilePath);
						fis = new FileInputStream(file);
						if(_lastSeekPosition > 0) {
							// Each pass reopens the file and skips frames already sent, since the
							// recorder keeps appending to it.
							fis.skip(_lastSeekPosition);
						}
						// 7-byte ADTS frame header
						byte[] header = new byte[7];
						byte curByte;

						// An rsize of -1 or 0 means no new data yet; the pass ends and the same
						// offset is tried next time.
						int rsize = fis.read(header);

						if(rsize > 0) {
							curByte = header[0];
							// ADTS sync word 0xFFF
							if (((curByte & 0xff) == 0xff) && (header[1] & 0xf0) == 0xf0) {
								// Top two bits of the third header byte.
								int layer = (header[2] & 0xC0) >> 6;
								// ADTS frame length (header included)
								int size = (header[3] & 0x3);
								// The 13-bit frame length is the low 2 bits of byte 3, all of byte
								// 4 and the top 3 bits of byte 5. Example: bytes 0x00, 0x19, 0x00
								// give 25 << 3 = 200, so 193 payload bytes follow the header.
								size <<= 8;
								size |= (header[4] & 0xff);
								size <<= 3;
								size |= (header[5] & 0xE0) >> 5;

								int mBufferSize = 0;
								// A length of 7 or less leaves an empty payload buffer.
								if (size > 7) {
									mBufferSize = size - 7;
								}

								byte[] mAudioBuffer = new byte[mBufferSize];
								rsize = fis.read(mAudioBuffer);

								// A frame that is only partly written is not sent and the offset
								// does not move, so the whole frame is read again on a later pass.
								if (rsize > 0 && rsize == mBufferSize) {
									_lastSeekPosition += rsize + 7;

									// Layout: a 4-byte prefix, then the 7-byte header, then the
									// payload.
									byte[] buffer = new byte[4 + 7 + rsize];
									buffer[0] = (byte) 0x00;
									buffer[1] = (byte) 0x10;
									// The frame length is split across prefix bytes 2 and 3 as
									// size >> 5 and (size & 0x1F) << 3; for size 200 these are 6
									// and 64.
									buffer[2] = (byte) (size >> 5);
									buffer[3] &= (0x00);
									buffer[3] |= ((size & 0x1F) << 3);
									buffer[3] &= (0xF8);
									buffer[3] |= (0x00);
									// The two bits read into layer are forced to 01 in the copied
									// header whenever they hold another value.
									if(layer != 1) {
										header[2] &= (0x7F);
										header[2] |= (0x40);
									}
									System.arraycopy(header, 0, buffer, 4, 7);
									System.arraycopy(mAudioBuffer, 0, buffer, 4 + 7, rsize);
									P2PManagementFacade.getInstance().sendAudioData(cameraId, buffer);
								}
							} else {
								// Without the sync word the offset moves one byte, so later passes
								// scan forward to the next frame.
								_lastSeekPosition += 1;
								Log.e("", "Invalid Magic Byte");
							}
						}
						fis.close();
					} catch (FileNotFoundException e) {
						Log.e("GENERAL", "PushToTalkController: _startGetRecordedDataThread: run: FileNotFoundException->" + e.getMessage());
						e.printStackTrace();
						// A missing file stops recording from the worker thread itself; that
						// clears _record, so this loop ends and the stop frame is sent.
						stopRecording();
					} catch (Exception e) {
						Log.e("GENERAL", "PushToTalkController: _startGetRecordedDataThread: run: Exception->" + e.getMessage());
						e.printStackTrace();
					}
				}

				// Stop PTT
				byte[] streamFrameStopBytes = "STOPPTT#".getBytes();
				// Same 4-byte prefix as audio frames; bytes 2 and 3 become 0 and 0x40, the values
				// the audio path writes for size 8, which is the length of "STOPPTT#".
				byte[] stopBuffer = new byte[4 + streamFrameStopBytes.length];
				stopBuffer[0] = (byte) 0x00;
				stopBuffer[1] = (byte) 0x10;
				stopBuffer[2] = (byte) 0x00;
				stopBuffer[3] &= (0x00);
				stopBuffer[3] |= (0x40);
				stopBuffer[3] &= (0xF8);
				stopBuffer[3] |= (0x00);
				System.arraycopy(streamFrameStopBytes, 0, stopBuffer, 4, streamFrameStopBytes.length);
				P2PManagementFacade.getInstance().sendAudioData(cameraId, stopBuffer);
			}
		});
		_record = true;
		_getRecordedDataThread.start();
	}

	private void _stopGetRecordedDataThread() {
		// The flag is cleared and the field nulled, so the worker fails its loop check after its
		// current pass even if interrupted mid-sleep.
		_record = false;
		if(_getRecordedDataThread != null) {
			_getRecordedDataThread.interrupt();
			_getRecordedDataThread = null;
		}
	}

	public boolean isRecording() {
		return _record;
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// Errors are only logged; the recorder and the worker keep running.
		VCLog.error("GENERAL", "PushToTalkController: onError: what->" + what + " extra->" + extra);
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		VCLog.debug("GENERAL", "PushToTalkController: onInfo: what->" + what + " extra->" + extra);
	}
}
