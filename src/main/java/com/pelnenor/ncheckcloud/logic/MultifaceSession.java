/*
 * Holds the static state of one group capture session. That state is an entry per expected member,
 * the current image, the face results for that image, crops of faces that matched no one, and an
 * optional bypass comment. resetSession rebuilds the entries from GroupPersonStore and must run
 * before setIdentifiedRecords, which otherwise adds to a null crop list. setCapturedImage stores a
 * new image and clears earlier results. setIdentifiedRecords then maps each face to its member and
 * keeps each member's best-scoring box and crop across images.
 */
package com.pelnenor.ncheckcloud.logic;

import android.graphics.Bitmap;

import com.pelnenor.commonutils.bo.IdentifiedPersonView;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.util.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultifaceSession {

    private static final String LOG_TAG = "MultifaceSession";
    private static List<GroupPerson> groupPersons = new ArrayList<>();
    private static List<Bitmap> unidentifiedImages;
    private static Bitmap currentImage;
    private static List<IdentifiedPersonView> currentUnIdentifiedViews;
    /**
     * Stays null until setIdentifiedRecords runs for the current image; isCurrentImageIdentified
     * checks it for null to tell whether results exist.
     */
    private static Map<IdentifiedPersonView, GroupPerson> currentIdentificationMap;
    private static boolean isSessionStarted = false;
    private static String byPassComment;


    /**
     * Returns an empty string instead of null when no comment was set, or after a reset.
     */
    public static String getByPassComment() {
        if (byPassComment != null)
            return byPassComment;
        else
            return "";
    }

    public static Map<IdentifiedPersonView, GroupPerson> getCurrentIdentificationMap() {
        return currentIdentificationMap;
    }

    public static Bitmap getCurrentImage() {
        return currentImage;
    }

    public static List<IdentifiedPersonView> getCurrentUnIdentificationFaces() {
        return currentUnIdentifiedViews;
    }

    public static List<GroupPerson> getGroupPersons() {
        return groupPersons;
    }

    /**
     * Counts over the whole session, not just the current image, so the count grows as more images
     * identify more people.
     */
    public static int getIdentifiedCount() {
        int count = 0;
        for (GroupPerson groupPerson : groupPersons) {
            count += groupPerson.isIdentified() ? 1 : 0;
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
     * Member entries are rebuilt from the stored group list, so identification and recording flags
     * from the previous session are lost. The crop list is replaced with a new one rather than
     * cleared.
     */
    public static void resetSession() {
        isSessionStarted = false;
        groupPersons.clear();
        currentImage = null;
        byPassComment = null;
        currentIdentificationMap = null;
        currentUnIdentifiedViews = null;
        for (Person person : GroupPersonStore.getGroupUsers()) {
            GroupPerson gp = new GroupPerson(person);
            groupPersons.add(gp);
        }
        unidentifiedImages = new ArrayList<>();
    }

    public static void setBypassComment(String bypassComment) {
        MultifaceSession.byPassComment = bypassComment;
    }

    /**
     * Clearing both result fields makes isCurrentImageIdentified return false until
     * setIdentifiedRecords runs for this image.
     */
    public static void setCapturedImage(Bitmap image) {
        currentIdentificationMap = null;
        currentUnIdentifiedViews = null;
        currentImage = image;
        isSessionStarted = true;
    }

    /**
     * Returns how many members this call identified for the first time.
     */
    public static int setIdentifiedRecords(List<IdentifiedPersonView> identifiedPersonViews, Bitmap image) {
        currentIdentificationMap = new HashMap<IdentifiedPersonView, GroupPerson>();
        currentUnIdentifiedViews = new ArrayList<>();
        int removed = 0;
        if (identifiedPersonViews != null) {
            for (IdentifiedPersonView view : identifiedPersonViews) {
                // Every view starts out mapped to null. The value is replaced only when the view's
                // person matches a member, so views of people outside the group stay mapped to
                // null.
                currentIdentificationMap.put(view, null);
                if (view.getPerson() != null) {
                    String msg = view.getPerson().getFirstName();
                } else {
                    String msg = "NULL" + view.getScore();
                }
                if (view.getPerson() != null) {
                    GroupPerson gp = new GroupPerson(view.getPerson());
                    // Relies on GroupPerson.equals comparing persons; a person outside the group
                    // gives -1, and the view stays unmatched.
                    int index = groupPersons.indexOf(gp);
                    if (index >= 0) {
                        GroupPerson tgp = groupPersons.get(index);
                        // Checked before the update below marks the member, so a member matched
                        // twice counts once. If one image has two views of the same new member,
                        // the first view raises removed to 1 and the second finds the member
                        // already identified.
                        if (!tgp.isIdentified())
                            ++removed;
                        // Ties replace the stored match. With scores 80 then 80, the later view's
                        // box and crop win, while 90 then 80 keeps the first.
                        if (tgp.getScore() <= view.getScore()) {
                            tgp.setIdentified(view.getScore(), view.getTop(), view.getBottom(), view.getLeft(), view.getRight());
                            tgp.setIdentifiedImage(BitmapUtil.cropFace(image, view.getTop(), view.getBottom(), view.getRight(), view.getLeft()));
                        }
                        currentIdentificationMap.put(view, tgp);
                    }
                } else {
                    // A face with no person is kept as a view for the current image and as a crop
                    // in the session-wide list. That list grows across images until the next
                    // reset.
                    currentUnIdentifiedViews.add(view);
                    Bitmap crop = BitmapUtil.cropFace(image, view.getTop(), view.getBottom(), view.getRight(), view.getLeft());
                    unidentifiedImages.add(crop);
                }
            }
        }
        return removed;
    }
}
