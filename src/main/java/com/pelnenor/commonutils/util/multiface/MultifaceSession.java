/*
 * Holds static state for one group-capture session: the image bytes, a bypass comment, a roster of
 * GroupPerson built from GroupPersonStore, a map from detected face views to roster entries, and
 * the unidentified views with their cropped faces. setCapturedImage starts the session,
 * updateGroupUsers fills the roster, setIdentifiedRecords merges detection results and
 * resetSession clears it all. unidentifiedImages starts null and only resetSession creates it, so
 * resetSession must run before setIdentifiedRecords receives a view without a person.
 */
package com.pelnenor.commonutils.util.multiface;

import android.graphics.Bitmap;

import com.pelnenor.commonutils.bo.IdentifiedPersonView;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.util.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultifaceSession {

	private static final String LOG_TAG = MultifaceSession.class.getSimpleName();

	private static byte[] currentImage;
	private static String byPassComment;
	private static List<GroupPerson> groupPersons = new ArrayList<>();
	private static boolean isSessionStarted = false;
	private static Map<IdentifiedPersonView, GroupPerson> currentIdentificationMap = new HashMap<IdentifiedPersonView, GroupPerson>();
	private static List<IdentifiedPersonView> currentUnIdentifiedViews = new ArrayList<>();
	private static List<Bitmap> unidentifiedImages;

	/**
	 * Never returns null: an unset comment reads as an empty string.
	 */
	public static String getByPassComment() {
		if (byPassComment != null) {
			return byPassComment;
		}
		return "";
	}

	public static Map<IdentifiedPersonView, GroupPerson> getCurrentIdentificationMap() {
		return currentIdentificationMap;
	}

	public static byte[] getCurrentImage() {
		return currentImage;
	}

	public static List<IdentifiedPersonView> getCurrentUnIdentificationFaces() {
		return currentUnIdentifiedViews;
	}

	public static List<GroupPerson> getGroupPersons() {
		return groupPersons;
	}

	public static int getIdentifiedCount() {

		int count = 0;
		for (GroupPerson p : groupPersons) {

			count += p.isIdentified() ? 1 : 0;
		}
		return count;
	}

	public static List<Bitmap> getUnidentifiedImages() {
		return unidentifiedImages;
	}

	public static boolean isCurrentImageIdentified() {
		return currentIdentificationMap != null;
	}

	public static boolean isIsSessionStarted() {
		return isSessionStarted;
	}

	/**
	 * The roster is cleared in place, but the map and lists get new instances, so references taken
	 * earlier from the getters keep their old contents.
	 */
	public static void resetSession() {
		isSessionStarted = false;
		groupPersons.clear();
		currentImage = null;
		byPassComment = null;
		currentIdentificationMap = new HashMap<>();
		currentUnIdentifiedViews = new ArrayList<>();
		unidentifiedImages = new ArrayList<>();
	}

	public static void setAsOldFaces() {
		for (IdentifiedPersonView view : currentIdentificationMap.keySet()) {
			view.setOld(true);
		}
	}

	public static void setBypassComment(String comment) {
		byPassComment = comment;
	}

	public static void setCapturedImage(byte[] imgData) {

		currentImage = imgData;
		isSessionStarted = true;

	}

	/**
	 * 
	 * @return number of people newly identified
	 */
	public static int setIdentifiedRecords(List<IdentifiedPersonView> identifiedViews, byte[] imgData) {

		Bitmap bmp = BitmapUtil.toBitmap(imgData);

		int count = 0;

		if (identifiedViews == null) {
			return 0;
		}

		// Each view is first keyed into the map with a null value; views without a person go to
		// the unidentified lists, and views whose Person is not on the roster stay mapped to null.
		for (IdentifiedPersonView vi : identifiedViews) {

			updateCurrentIdentificationMap(vi);
			if (vi.getPerson() != null) {
				vi.getPerson().getFirstName();
			} else {
				vi.getScore();
			}

			if (vi.getPerson() == null) {
				currentUnIdentifiedViews.add(vi);
				Bitmap unidImage = BitmapUtil.cropFace(bmp, vi.getTop(), vi.getBottom(), vi.getRight(), vi.getLeft());
				unidentifiedImages.add(unidImage);
				continue;
			}

			GroupPerson p = new GroupPerson(vi.getPerson());

			// indexOf matches by Person equality through GroupPerson.equals.
			int i = groupPersons.indexOf(p);

			if (i >= 0) {

				GroupPerson existingPerson = groupPersons.get(i);
				// The count is taken before the update, so an already identified person adds
				// nothing: the same person in two calls yields 1, then 0.
				if (!existingPerson.isIdentified()) {
					count++;
				}

				// Keeps the best match: with a stored score of 70, a new score of 70 replaces the
				// box and image but 65 does not; a fresh entry starts at 0.
				if(existingPerson.getScore() <= vi.getScore()){
					existingPerson.setIdentified(vi.getScore(), vi.getTop(), vi.getBottom(), vi.getLeft(), vi.getRight());

					existingPerson.setIdentifiedImage(BitmapUtil.cropFace(bmp, vi.getTop(), vi.getBottom(), vi.getRight(), vi.getLeft()));
				}
				
				currentIdentificationMap.put(vi,existingPerson);
			}
		}

		return count;
	}

	/**
	 * When the view has a person, any key already holding the same person id is unassigned and
	 * dropped, and then the new view is added with a null value.
	 */
	private static void updateCurrentIdentificationMap(IdentifiedPersonView view) {

		IdentifiedPersonView existingView = null;
		if (view.getPerson() != null) {
			for (IdentifiedPersonView v : currentIdentificationMap.keySet()) {
				if (v.getPerson() != null && v.getPerson().getPersonId().equals(view.getPerson().getPersonId())) {
					existingView = v;
				}
			}

			if (existingView != null) {
				existingView.setAssigned(false);
				currentIdentificationMap.remove(existingView);
			}

		}

		currentIdentificationMap.put(view, null);
	}

	public static void updateGroupUsers() {

		for (Person p : GroupPersonStore.getGroupUsers()) {

			GroupPerson gp = new GroupPerson(p);

			if (!groupPersons.contains(gp)) {
				groupPersons.add(gp);
			}
		}
	}
}
