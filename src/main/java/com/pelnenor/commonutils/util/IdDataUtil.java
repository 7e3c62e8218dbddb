/*
 * Maps an Application to the ID data sub-types it uses: every value of IdDataSubType for PREMIUM
 * and VISITOR_CONTROL, three types for GUARD, and only FACE for any other value. A null
 * application makes the switch throw NullPointerException.
 */
package com.pelnenor.commonutils.util;

import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.IdDataSubType;

public class IdDataUtil {
	public static IdDataSubType[] getIdDataSubTypes(Application application) {
		IdDataSubType[] idDataSubTypes = { IdDataSubType.FACE };
		switch (application) {
			case PREMIUM:
			case VISITOR_CONTROL:
				idDataSubTypes = IdDataSubType.values();
				break;
			case GUARD:
				idDataSubTypes = new IdDataSubType[]{IdDataSubType.FACE, IdDataSubType.FINGER, IdDataSubType.IRIS};
				break;
		}

		return idDataSubTypes;
	}
}
