/*
 * Sends face images to DataService and reports the results to a single static callback, which may
 * be null. There are two jobs: identifying the people in one image, and logging an event for each
 * person in the current MultifaceSession who is marked for recording. Each job has one static task
 * and a busy flag. identifyImage and recordEvent refuse to start while their flag is set, and each
 * task clears its flag in onPostExecute. After the person events, images the session could not
 * match are uploaded on a separate executor, and their results are only logged.
 */
package com.pelnenor.ncheckcloud.util;

import android.graphics.Bitmap;

import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.IdentifiedPersonView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.util.AsyncTaskExecutorService;
import com.pelnenor.commonutils.util.BitmapUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.location.NCheckLocation;
import com.pelnenor.commonutils.util.multiface.GroupPerson;
import com.pelnenor.commonutils.util.multiface.MultifaceSession;
import com.pelnenor.ncheckcloud.logic.communication.DataService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IdentifyUtil
{
	private static final String LOG_TAG = "IdentifyUtil";

	/**
	 * Busy flags. Each is set when a job starts and cleared by that job's onPostExecute or by the
	 * matching cancel method, so only one identify job and one record job are accepted at a time.
	 */
	private static boolean isIdentifying, isRecording;
	private static ProcessEvent processEvent;
	private static RecordEvent recordEvent;
	/**
	 * Shared by both job kinds. Replacing it redirects the results of a job already running, and
	 * null simply drops them.
	 */
	private static IdentifyCallback callback;
	public interface IdentifyCallback
	{
		void identifyProgress(int progress);
		void identifyCompleted(List<IdentifiedPersonView> persons);
		void recordProgress(int progress);
		void recordCompleted(Map<GroupPerson, NCheckResponse<EventReport>> report, int failCount);
	}

	static String getLogTag()
	{
		return LOG_TAG;
	}
	static IdentifyCallback getCallback()
	{
		return callback;
	}
	static void setIsIdentifying(boolean isIdentifying)
	{
		IdentifyUtil.isIdentifying = isIdentifying;
	}
	/**
	 * Cancels the running identify task, if any, and clears the flag at once, so identifyImage
	 * accepts a new image straight away.
	 */
	public static void cancelIdentification()
	{
		if (processEvent != null)
		{
			processEvent.cancel();
			processEvent = null;
		}
		isIdentifying = false;

	}
	public static void cancelRecording()
	{
		if (recordEvent != null)
		{
			recordEvent.cancel();
			recordEvent = null;
		}
		isRecording = false;
	}
	static void setIsRecording(boolean isRecording)
	{
		IdentifyUtil.isRecording = isRecording;
	}
	/**
	 * Returns true if a new identify task was started, and false while one is still marked busy.
	 * data is dereferenced, so it must not be null.
	 */
	public static boolean identifyImage(byte[] data)
	{
		new StringBuilder().append("Image Size:").append(data.length / 1000);
		if (!isIdentifying)
		{
			isIdentifying = true;
			// onPostExecute clears only the flag, not this field, so a finished task may still be
			// referenced here; it is cancelled before being replaced.
			if (processEvent != null)
				processEvent.cancel();
			processEvent = new ProcessEvent(data);
			processEvent.execute();
			return true;
		}
		else
			return false;
	}
	public static boolean isIsIdentifying()
	{
		return isIdentifying;
	}
	public static boolean isIsRecording()
	{
		return isRecording;
	}
	/**
	 * Starts a record task over the session's current group persons, or returns false without
	 * doing anything while one is still marked busy. quality is the compression quality for every
	 * uploaded image.
	 */
	public static boolean recordEvent(EventType eventType,  NCheckLocation location, final int quality)
	{
		if (!isRecording)
		{
			isRecording = true;
			if (recordEvent != null)
				recordEvent.cancel();
			recordEvent = new RecordEvent(eventType,  location, quality);
			recordEvent.execute();
			return true;
		}
		else
			return false;
	}
	public static void setCallback(IdentifyCallback callback)
	{
		IdentifyUtil.callback = callback;
	}

	private static class ProcessEvent extends AsyncTaskExecutorService<Void, Integer, NCheckResponse<List<IdentifiedPersonView>>>
	{
		private byte[] data;
		private long startTime;

		public ProcessEvent(byte[] data)
		{
			this.data = data;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected NCheckResponse<List<IdentifiedPersonView>> doInBackground(Void params)
		{
			startTime = System.currentTimeMillis();
			NCheckResponse<List<IdentifiedPersonView>> responses =  DataService.identifyUsersFromGroup(data);
			LoggerUtil.log(getLogTag(), "\nNetwork Time: " + (System.currentTimeMillis() - startTime));
			return responses;
		}

		@Override
		protected void onPostExecute(NCheckResponse<List<IdentifiedPersonView>> s)
		{
			// On any non-success status the callback gets null instead of a list, so receivers
			// must treat null as failure.
			if(s.getStatusCode() == NCheckResponseStatus.SUCCESS) {
				List<IdentifiedPersonView> response = s.getReturnValue();
				if(getCallback() != null){
					getCallback().identifyCompleted(response);
				}
			} else {
				if(getCallback() != null) {
					getCallback().identifyCompleted(null);
				}

				LoggerUtil.log(getLogTag(), s.getStatusCode() + "  " + s.getStatusDescription());
			}
			// Cleared last, so a new identifyImage call cannot start before the callback for this
			// one has run.
			setIsIdentifying(false);
		}
	}

	public static class RecordEvent extends AsyncTaskExecutorService<Void, Integer, Boolean>
	{
		private EventType eventType;
		private int failCount = 0, compressQuality;
		private NCheckLocation location;
		/**
		 * Taken once at construction, so every event in one batch, identified or not, carries the
		 * same timestamp. The bypass comment below is likewise read once.
		 */
		private Date date = new Date();
		private Map<GroupPerson, NCheckResponse<EventReport>> reports = new HashMap<>();
		private String bypass = MultifaceSession.getByPassComment();

		public RecordEvent(EventType eventType, NCheckLocation location, final int quality)
		{
			this.eventType = eventType;
			this.location = location;
			this.compressQuality =  quality;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void params)
		{
			byte[] image;
			boolean success = true;
			NCheckResponse<EventReport> response;
			// total counts every group person, including those skipped below, so progress reaches
			// 100 only after the last person.
			int index = 0, total = MultifaceSession.getGroupPersons().size();
			for (GroupPerson person : MultifaceSession.getGroupPersons())
			{
				// Only marked persons not yet recorded are sent. A failed upload leaves
				// isEventRecorded false, so calling recordEvent again retries just the failures.
				if (person.isMarkedForRecording() && !person.isEventRecorded())
				{
					image = person.getIdentifiedImage() != null ? BitmapUtil.toCompressedByteArray(person.getIdentifiedImage(), compressQuality) : null;
					final String peripheralCode = DeviceSettings.getPeripheral(IdDataSubType.FACE).getPeripheralCode();
					// Without a location, latitude and longitude are sent as negative infinity and
					// the address as an empty string.
					response = DataService.recordEventlog(peripheralCode, date, location != null ? location.getLatitude() : Double.NEGATIVE_INFINITY,
							location != null ? location.getLongitude() : Double.NEGATIVE_INFINITY, location != null ? location.getAddress() : "",
							person.getPerson().getPersonId(),
							image, eventType, bypass);
					if (response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
						person.setEventRecorded(true);
					} else {
						success = false;
						person.setEventRecorded(false);
						failCount++;
					}
					reports.put(person, response);
				}
				// Example: with three persons, progress after the second is 2 * 100 / 3 = 66 by
				// integer division, and 100 after the third. The loop body never runs on an empty
				// list, so the division never sees a zero total.
				index++;
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				publishProgress(index * 100 / total);
			}

			//Unidentified records
			recordUnIdentified(MultifaceSession.getUnidentifiedImages());

			// False if any identified person's upload failed; uploads of unidentified images do
			// not affect this value.
			return success;
		}

		@Override
		protected void onPostExecute(Boolean s)
		{
			// reports holds one response per person attempted in this run, keyed by person, and
			// failCount is how many of those did not succeed.
			if(getCallback() != null) {
				getCallback().recordCompleted(reports, failCount);
			}
			setIsRecording(false);
		}
		@Override
		protected void onProgressUpdate(Integer... prog)
		{
			super.onProgressUpdate(prog);

			if(getCallback() != null) {
				getCallback().recordProgress(prog[0]);
			}
		}

		/**
		 * Hands the uploads to a new single-thread executor and returns without waiting.
		 * doInBackground therefore finishes, and recordCompleted can fire while these uploads are
		 * still running. Null bitmaps are skipped.
		 */
		private void recordUnIdentified(List<Bitmap> unidentifiedImages) {

			ExecutorService executorService = Executors.newSingleThreadExecutor();
			executorService.submit(() -> {
				for (Bitmap bitmap : unidentifiedImages) {
					if (bitmap != null) {
						byte[] image = BitmapUtil.toCompressedByteArray(bitmap, compressQuality);
						final String peripheralCode = DeviceSettings.getPeripheral(IdDataSubType.FACE).getPeripheralCode();
						// Without a location this path sends Double.MIN_VALUE, the smallest
						// positive double, for latitude and longitude rather than negative
						// infinity.
						NCheckResponse<Void> response = DataService.recordUnidentifiedEventlog(peripheralCode, date, location != null ? location.getLatitude() : Double.MIN_VALUE,
								location != null ? location.getLongitude() : Double.MIN_VALUE, location != null ? location.getAddress() : "",
								image, eventType, bypass);

						LoggerUtil.log(getLogTag(), "Recording unidentified: " + (response != null ? response.getStatusCode() : "NULL"));
					}
				}
			});
		}
	}
}
