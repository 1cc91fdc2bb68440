/*
 * Sorts the work-screen task tiles into three categories, each with a fixed list of TaskModel
 * entries built once when the enum loads. taskEnumsList finds the category whose title matches its
 * argument. It keeps only the entries that PowerDao.hasPower allows for the logged-in farm and
 * user, and fills each kept entry's count from a per-farm SharedPreferences file keyed by the
 * entry title. The TaskModel objects live in the enum constants and are changed in place, so the
 * counts and lists are shared by every caller.
 */
package com.dradevo.protocol.enumeration;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.manager.PowerDao;
import com.dradevo.protocol.TaskModel;

import java.util.ArrayList;
import java.util.List;

public enum TaskSuperEnum {

	TODO("待办",createArrayList(
			new TaskModel("发情待配", "010","--", PowerDao.TASK_TABLE, R.drawable.work_bg_blue_10,R.color.blue_three),
			new TaskModel("初检", "002","--", PowerDao.TASK_TABLE, R.drawable.work_bg_blue_10,R.color.blue_three),
			new TaskModel("复检", "003","--", PowerDao.TASK_TABLE, R.drawable.work_bg_blue_10,R.color.blue_three),
			new TaskModel("干奶",  "004","--", PowerDao.TASK_TABLE, R.drawable.work_bg_blue_10,R.color.blue_three),
			new TaskModel("断奶",  "008","--", PowerDao.TASK_TABLE, R.drawable.work_bg_blue_10,R.color.blue_three),
			new TaskModel("转围产"  , "007","--", PowerDao.TASK_TABLE, R.drawable.work_bg_blue_10,R.color.blue_three),
			new TaskModel("PG"   , "015","--", PowerDao.TASK_TABLE, R.drawable.work_bg_blue_10,R.color.blue_three),
			new TaskModel("GnRH" , "016","--", PowerDao.TASK_TABLE, R.drawable.work_bg_blue_10,R.color.blue_three),
			new TaskModel("定时配种" , "017","--", PowerDao.TASK_TABLE, R.drawable.work_bg_blue_10,R.color.blue_three)
	)),
	FOCUSON("关注",createArrayList(
			new TaskModel("待产", "014","--", PowerDao.TASK_TABLE, R.drawable.work_bg_green_10,R.color.color_nblue),
			new TaskModel("可参配", "001","--", PowerDao.TASK_TABLE, R.drawable.work_bg_green_10,R.color.color_nblue),
			new TaskModel("病牛", "009","--", PowerDao.TASK_TABLE, R.drawable.work_bg_green_10,R.color.color_nblue),
			new TaskModel("产后护理", "013","--", PowerDao.TASK_TABLE, R.drawable.work_bg_green_10,R.color.color_nblue),
			new TaskModel("转小育成", "007","--", PowerDao.TASK_TABLE, R.drawable.work_bg_green_10,R.color.color_nblue),
			new TaskModel("转大育成", "007","--", PowerDao.TASK_TABLE, R.drawable.work_bg_green_10,R.color.color_nblue)
	)),
	ABNORMALS("异常",createArrayList(
			new TaskModel("工作异常",  "002","--", PowerDao.REMIND_TABLE, R.drawable.work_bg_red_10,R.color.red),
			new TaskModel("繁育异常",  "004","--", PowerDao.INFO_TABLE, R.drawable.work_bg_red_10,R.color.red),
			new TaskModel("数据异常",  "012","--", PowerDao.INFO_TABLE, R.drawable.work_bg_red_10,R.color.red)
	));

	
	/**
	 * Mutable per-constant state: enum constants are singletons, so the setters below change the
	 * title and task list for the whole app, and taskEnumsList matches on the current title.
	 */
	String title;
	List<TaskModel> taskEnums;
	
	private TaskSuperEnum(String title,List<TaskModel> taskEnums){
		this.title=title;
		this.taskEnums = taskEnums;
	}
	
	/**
	 * Copies the varargs into a new mutable ArrayList in argument order; with no arguments it
	 * returns an empty list.
	 */
	public static <T> ArrayList<T> createArrayList(T... args){
		ArrayList<T> list=new ArrayList<T>();
		for (T arg : args) {
			list.add(arg);
		}
		return list;
	}
	
	
	/**
	 * Returns the permitted entries of the category titled title, in their declared order; an
	 * unknown title gives an empty list.
	 */
	public static ArrayList<TaskModel>  taskEnumsList(Context context,String title){
		String farmId = LoginSession.getFarmId(context);
		String userId = LoginSession.getUserId(context);
		// The file name is farmId + "task", so each farm keeps its own counts (farm "12" reads
		// file "12task"); MODE_MULTI_PROCESS makes the file reload when changed by another
		// process.
		SharedPreferences spf = context.getApplicationContext().getSharedPreferences(farmId+"task", Context.MODE_MULTI_PROCESS);
		ArrayList<TaskModel> taskModels = new ArrayList<TaskModel>();
		// Titles are distinct unless setTitle changes them, so normally only one constant matches;
		// if two matched, both lists would be appended.
		for (TaskSuperEnum te : values()) {
			if(te.getTitle().equals(title)){  //得到枚举实例
				for (TaskModel taskModel : te.getTaskEnums()) {  //遍历子项
					String power = taskModel.getPower();
					String powerType = taskModel.getPowerType();
					if(PowerDao.hasPower(LoginSession.getFarmId(context), LoginSession.getUserId(context),power,powerType)) {
						// A title with no saved count shows "--"; setCount writes into the shared
						// enum entry, so the returned list holds the same objects as the enum.
						taskModel.setCount(spf.getString(taskModel.getTitle(), "--"));
						taskModels.add(taskModel);
					}
				}
			}
		}
		return taskModels;
	}
	
	
	
	public List<TaskModel> getTaskEnums() {
		return taskEnums;
	}

	public String getTitle() {
		return title;
	}

	public void setTaskEnums(List<TaskModel> taskEnums) {
		this.taskEnums = taskEnums;
	}

	public void setTitle(String title) {
		this.title = title;
	}


}
