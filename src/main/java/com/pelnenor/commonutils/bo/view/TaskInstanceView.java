/*
 * Represents one dated occurrence of a task: its shift and its check-in and check-out windows as
 * absolute dates, plus optional roster, assignment and location ids. One constructor derives those
 * dates from a Task's second-of-day times for a given day, moving times to the next or previous
 * day when a shift crosses midnight. The nested comparator ranks instances against the current
 * moment, so sorting a list puts the best match for a person, group and nearby location first.
 */
package com.pelnenor.commonutils.bo.view;

import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PhysicalLocation;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UserGroup;
import com.pelnenor.commonutils.util.DateUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class TaskInstanceView
{

	private Date taskDay;
	private Long taskId;
	private Long assignedGroupId;
	private Long assignedUserId;
	private Long rosterId;
	private String rosterCreator;
	private Long rosterItemId;
	private Long jobLocationId;
	private Date shiftStart;
	private Date shiftEnd;
	private Date checkinStart;
	private Date checkinEnd;
	private Date checkoutStart;
	private Date checkoutEnd;

	/**
	 * Chains criteria that the constructor builds once; compare applies them in order and the
	 * first non-zero result decides. A criterion whose argument is null is left out, so sorting
	 * with no person skips the person test entirely.
	 */
	public static class TaskInstanceViewComparator implements Comparator<TaskInstanceView>
	{
		private final List<Comparator<TaskInstanceView>> comparators = new ArrayList<>();

		public TaskInstanceViewComparator(final Date currentTime, final UserGroup userGroup, final Person person,
										  final PhysicalLocation mNearestPhysicalLocation)
		{

			// Instances with a task id sort before those without. Returning second minus first
			// puts the 1 ahead of the 0: if first has a task and second has none, the result is 0
			// - 1 = -1.
			comparators.add((first, second) ->
			{
				int firstHasTask = first.getTaskId() != null ? 1 : 0;
				int secondHasTask = second.getTaskId() != null ? 1 : 0;
				return secondHasTask - firstHasTask;
			});

			if (mNearestPhysicalLocation != null)
			{
				// Instances whose job location equals the nearest location's id come first; a null
				// job location counts as no match.
				comparators.add((first, second) ->
				{
					int firstHasLocation = first.getJobLocationId() == null ? 0 :
							(Objects.equals(first.getJobLocationId(), mNearestPhysicalLocation.getId()) ? 1 : 0);
					int secondHasLocation = second.getJobLocationId() != null &&
							Objects.equals(second.getJobLocationId(), mNearestPhysicalLocation.getId()) ? 1 : 0;
					return secondHasLocation - firstHasLocation;
				});
			}

			if (person != null)
			{
				// Instances assigned to the given person's id come before the rest; a null
				// assigned user never matches.
				comparators.add((first, second) ->
				{
					int firstHasPerson = first.getAssignedUserId() != null &&
							Objects.equals(first.getAssignedUserId(), person.getPersonId()) ? 1 : 0;
					int secondHasPerson = second.getAssignedUserId() != null &&
							Objects.equals(second.getAssignedUserId(), person.getPersonId()) ? 1 : 0;
					return secondHasPerson - firstHasPerson;
				});
			}

			if (userGroup != null)
			{
				// Ranks by assigned group id against the given group in the same way.
				comparators.add((first, second) ->
				{
					int firstHasGroup = first.getAssignedGroupId() != null &&
							Objects.equals(first.getAssignedGroupId(), userGroup.getGroupId()) ? 1 : 0;
					int secondHasGroup = second.getAssignedGroupId() != null &&
							Objects.equals(second.getAssignedGroupId(), userGroup.getGroupId()) ? 1 : 0;
					return secondHasGroup - firstHasGroup;
				});
			}

			// Instances whose shift contains currentTime, with both ends included, come first.
			// From here on, currentTime and both shift dates must be non-null for any instances
			// that tie on the earlier tests.
			comparators.add((first, second) ->
			{
				int firstIsInTimeRange = !currentTime.before(
						first.getShiftStart()) && !currentTime.after(first.getShiftEnd()) ? 1 : 0;
				int secondIsInTimeRange = !currentTime.before(
						second.getShiftStart()) && !currentTime.after(second.getShiftEnd()) ? 1 : 0;
				return secondIsInTimeRange - firstIsInTimeRange;
			});

			// The shift whose midpoint is closest to currentTime comes first. Each distance is
			// negated, so with distances of 10 and 100 ms the result is -100 - (-10) = -90 and the
			// nearer first instance sorts ahead.
			comparators.add((first, second) ->
			{
				int firstDiffFromMid = (int) (Math.abs(currentTime.getTime() -
						(first.getShiftStart().getTime() + (first.getShiftEnd().getTime() - first.getShiftStart().getTime()) / 2L)) * -1);
				int secondDiffFromMid = (int) (Math.abs(currentTime.getTime() -
						(second.getShiftStart().getTime() + (second.getShiftEnd().getTime() - second.getShiftStart().getTime()) / 2L)) * -1);
				return secondDiffFromMid - firstDiffFromMid;
			});
		}

		/**
		 * Returns 0 only when every included criterion ties.
		 */
		@Override
		public int compare(TaskInstanceView o1, TaskInstanceView o2)
		{
			for (Comparator<TaskInstanceView> comparator : comparators)
			{
				int result = comparator.compare(o1, o2);
				if (result != 0)
				{
					return result;
				}
			}
			return 0;
		}
	}

	public TaskInstanceView()
	{
	}

	public Long getAssignedGroupId()
	{
		return assignedGroupId;
	}

	public Long getAssignedUserId()
	{
		return assignedUserId;
	}

	public Date getCheckinEnd()
	{
		return checkinEnd;
	}

	public Date getCheckinStart()
	{
		return checkinStart;
	}

	public Date getCheckoutEnd()
	{
		return checkoutEnd;
	}

	public Date getCheckoutStart()
	{
		return checkoutStart;
	}

	public Long getJobLocationId()
	{
		return jobLocationId;
	}

	public String getRosterCreator()
	{
		return rosterCreator;
	}

	public Long getRosterId()
	{
		return rosterId;
	}

	public Long getRosterItemId()
	{
		return rosterItemId;
	}

	public Date getShiftEnd()
	{
		return shiftEnd;
	}

	public Date getShiftStart()
	{
		return shiftStart;
	}

	public Date getTaskDay()
	{
		return taskDay;
	}

	public Long getTaskId()
	{
		return taskId;
	}

	public void setAssignedGroupId(Long assignedGroupId)
	{
		this.assignedGroupId = assignedGroupId;
	}

	public void setAssignedUserId(Long assignedUserId)
	{
		this.assignedUserId = assignedUserId;
	}

	public void setCheckinEnd(Date checkinEnd)
	{
		this.checkinEnd = checkinEnd;
	}

	public void setCheckinStart(Date checkinStart)
	{
		this.checkinStart = checkinStart;
	}

	public void setCheckoutEnd(Date checkoutEnd)
	{
		this.checkoutEnd = checkoutEnd;
	}

	public void setCheckoutStart(Date checkoutStart)
	{
		this.checkoutStart = checkoutStart;
	}

	public void setJobLocationId(Long jobLocationId)
	{
		this.jobLocationId = jobLocationId;
	}

	public void setRosterCreator(String rosterCreator)
	{
		this.rosterCreator = rosterCreator;
	}

	public void setRosterId(Long rosterId)
	{
		this.rosterId = rosterId;
	}

	public void setRosterItemId(Long rosterItemId)
	{
		this.rosterItemId = rosterItemId;
	}

	public void setShiftEnd(Date shiftEnd)
	{
		this.shiftEnd = shiftEnd;
	}

	public void setShiftStart(Date shiftStart)
	{
		this.shiftStart = shiftStart;
	}

	public void setTaskDay(Date taskDay)
	{
		this.taskDay = taskDay;
	}

	public void setTaskId(Long taskId)
	{
		this.taskId = taskId;
	}

	/**
	 * Lists the day, the task and roster ids, and all six window dates; the assignment, creator
	 * and location ids are left out.
	 */
	@Override
	public String toString()
	{
		return "TaskInstanceView{" +
				"taskDay=" + taskDay +
				", taskId=" + taskId +
				", rosterItemId=" + rosterItemId +
				", rosterId=" + rosterId +
				", shiftStart=" + shiftStart +
				", shiftEnd=" + shiftEnd +
				", checkinStart=" + checkinStart +
				", checkinEnd=" + checkinEnd +
				", checkoutStart=" + checkoutStart +
				", checkoutEnd=" + checkoutEnd +
				'}';
	}

	public TaskInstanceView(Date taskDay,
							Long taskId,
							Long assignedGroupId,
							Long assignedUserId,
							Long rosterId,
							String rosterCreator,
							Long rosterItemId,
							Long jobLocationId,
							Date shiftStart,
							Date shiftEnd,
							Date checkinStart,
							Date checkinEnd,
							Date checkoutStart,
							Date checkoutEnd)
	{
		this.taskDay = taskDay;
		this.taskId = taskId;
		this.assignedGroupId = assignedGroupId;
		this.assignedUserId = assignedUserId;
		this.rosterId = rosterId;
		this.rosterCreator = rosterCreator;
		this.rosterItemId = rosterItemId;
		this.jobLocationId = jobLocationId;
		this.shiftStart = shiftStart;
		this.shiftEnd = shiftEnd;
		this.checkinStart = checkinStart;
		this.checkinEnd = checkinEnd;
		this.checkoutStart = checkoutStart;
		this.checkoutEnd = checkoutEnd;
	}

	/**
	 * Builds the dated instance from a task's second-of-day start, end and check-in/out limits;
	 * the assignment, roster and location ids start null. It needs non-null start and end seconds,
	 * and it needs the check-in or check-out limits whenever the matching restrict flag is set.
	 */
	public TaskInstanceView(Task task, Date taskDate)
	{
		this.taskDay = taskDate;

		taskId = task.getTaskId();
		assignedGroupId = null;
		assignedUserId = null;

		rosterId = null;
		rosterCreator = null;
		rosterItemId = null;

		jobLocationId = null;

		shiftStart = DateUtil.combineDateAndTime(taskDate, task.getStartTimeSeconds().intValue());
		Date endInTaskDay = DateUtil.combineDateAndTime(taskDate, task.getEndTimeSeconds().intValue());
		// An end earlier than or equal to the start means the shift runs past midnight, so the end
		// moves to the next day. Example: 22:00-06:00 ends 06:00 the next day.
		if (!endInTaskDay.after(shiftStart))
		{
			endInTaskDay = DateUtil.addDays(endInTaskDay, 1);
		}
		// Fixed copy of the adjusted end, used by the check-out window tests below.
		final Date endDate = endInTaskDay;

		shiftEnd = endDate;

		//shift length in whole days, rounded up
		final int daysInShift = (int) Math.ceil((float) (shiftEnd.getTime() - shiftStart.getTime()) / (86400 * 1000));
		//shift end in seconds from the start of taskDate, past midnight when the shift runs into the next day
		final long endSecondsInShift = task.getEndTimeSeconds() +
				(task.getEndTimeSeconds() <= task.getStartTimeSeconds() ? 86400L : 0L);

		// For a 22:00-06:00 task the start is 79200 s and the end moves to 06:00 the next day. The
		// shift lasts 8 hours, so daysInShift is ceil(0.33) = 1 and endSecondsInShift is 21600 +
		// 86400 = 108000. A start equal to the end gives a 24-hour shift, with daysInShift 1 and
		// endSecondsInShift equal to the start plus 86400.
		Date checkinStartInTime;
		Date checkinEndInTime;

		// The window spans daysInShift days around the shift's midpoint in seconds. For
		// 22:00-06:00 the midpoint is (79200 + 108000) / 2 = 93600, so the seconds passed are
		// (187200 - 86400) / 2 = 50400 and (187200 + 86400) / 2 = 136800.
		if (!task.isRestrictCheckin())
		{
			//window of daysInShift days centred on the middle of the shift
			checkinStartInTime = DateUtil.combineDateAndTime(taskDate,
															 (int) (((task.getStartTimeSeconds() + endSecondsInShift) -
																	 (daysInShift * 86400L)) / 2));
			checkinEndInTime = DateUtil.combineDateAndTime(taskDate,
														   (int) ((task.getStartTimeSeconds() + endSecondsInShift +
																   (daysInShift * 86400L)) / 2));
		}
		else
		{
			//check-in window must surround the shift start
			//use the task day first, otherwise shift by one day
			checkinStartInTime = DateUtil.combineDateAndTime(taskDate, task.getCheckinStart().intValue());
			// A check-in start later than the shift start moves back a day; for example, a 23:30
			// limit for a 00:30 shift becomes 23:30 on the day before.
			if (checkinStartInTime.after(shiftStart))
			{
				checkinStartInTime = DateUtil.addDays(checkinStartInTime, -1);
			}
			checkinEndInTime = DateUtil.combineDateAndTime(taskDate, task.getCheckinEnd().intValue());
			// A check-in end earlier than the shift start moves forward a day; for example, 00:30
			// for a 22:00 shift becomes 00:30 on the next day.
			if (shiftStart.after(checkinEndInTime))
			{
				checkinEndInTime = DateUtil.addDays(checkinEndInTime, 1);
			}
		}

		Date checkoutStartInTime;
		Date checkoutEndInTime;

		// Uses exactly the same midpoint-centred window as the unrestricted check-in.
		if (!task.isRestrictCheckout())
		{
			//window of daysInShift days centred on the middle of the shift
			checkoutStartInTime = DateUtil.combineDateAndTime(taskDate,
															  (int) (((task.getStartTimeSeconds() + endSecondsInShift) -
																	  (daysInShift * 86400L)) / 2));
			checkoutEndInTime = DateUtil.combineDateAndTime(taskDate,
															(int) ((task.getStartTimeSeconds() + endSecondsInShift +
																	(daysInShift * 86400L)) / 2));
		}
		else
		{
			//check-out window must surround the shift end
			checkoutStartInTime = DateUtil.combineDateAndTime(taskDate, task.getCheckoutStart().intValue());
			// Moves the check-out start onto the shift end's day when the shift ends the next day.
			if (!DateUtil.addDays(checkoutStartInTime, 1).after(endDate))
			{
				checkoutStartInTime = DateUtil.addDays(checkoutStartInTime, 1);
			}
			// A start that now lies after the shift end steps back a day; for example, a 17:30
			// limit for a shift ending at 17:00 becomes 17:30 on the previous day. For 22:00-06:00
			// with a 05:30 limit, the step above gives 05:30 the next day, and it stays there.
			if (checkoutStartInTime.after(endDate))
			{
				checkoutStartInTime = DateUtil.addDays(checkoutStartInTime, -1);
			}
			checkoutEndInTime = DateUtil.combineDateAndTime(taskDate, task.getCheckoutEnd().intValue());
			// A check-out end before the shift end moves forward a day; for example, 07:00 for a
			// shift ending at 06:00 the next day becomes 07:00 on that next day.
			if (endDate.after(checkoutEndInTime))
			{
				checkoutEndInTime = DateUtil.addDays(checkoutEndInTime, 1);
			}
		}

		checkinStart = checkinStartInTime;
		checkinEnd = checkinEndInTime;
		checkoutStart = checkoutStartInTime;
		checkoutEnd = checkoutEndInTime;
	}

}
