/*
 * Runs the logic of an event-entry page for one operation code. It chooses the top layout from
 * that code and the intent extras, seeds default field values, and opens the picker, popup or text
 * screen for each tapped field. It then validates the entry, turns it into events and passes them
 * to the batch importer for the code. All state lives in the shared EventItem: its eventMap (field
 * title to value, plus the keys eventTime, diseaseNameCode, oxNo and oxId), its events list, the
 * top cattle list and the remembered picker positions. resolveTopType is read again by submitEvent
 * and validateInput, so the layout and submission rules always come from the same intent extras.
 */
package com.dradevo.event2;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selritro.inner.view.ClearEditTextNew;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.activity.EventEnterInfoActivity;
import com.dradevo.activity.EventNewActivity;
import com.dradevo.activity.TransitActivity;
import com.dradevo.adapter.SelectedCattleAdapter;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.barn.data.ConstServiceImpl;
import com.dradevo.barn.data.DiseaseServiceImpl;
import com.dradevo.barn.data.MessageServiceImpl;
import com.dradevo.barn.repository.FarmServiceImpl;
import com.dradevo.callback.CattleInfoCallback;
import com.dradevo.callback.DiseaseCallback;
import com.dradevo.callback.HealthCareCallback;
import com.dradevo.callback.InputDialogCallback;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.event.batch.BatchDehornImporter;
import com.dradevo.event.batch.BatchEventRecorder;
import com.dradevo.event.batch.DiscoveryEventImporter;
import com.dradevo.event.batch.BreedingImporter;
import com.dradevo.event.batch.CalveAddHandler;
import com.dradevo.event.batch.CureEventImporter;
import com.dradevo.event.batch.DiseaseEventBatch;
import com.dradevo.event.batch.EditCattleInfoHandler;
import com.dradevo.event.batch.ExtraTeatEventHandler;
import com.dradevo.event.batch.MeasurementEventImporter;
import com.dradevo.event.batch.NoteEventHandler;
import com.dradevo.event.batch.OtherEventImporter;
import com.dradevo.event.batch.PregnancyCheckImporter;
import com.dradevo.event.batch.PregnancyRecheckImporter;
import com.dradevo.event.batch.QuarantineImporter;
import com.dradevo.event.batch.TreatmentEventImporter;
import com.dradevo.event.batch.VaccineEventBatch;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.CattleModel;
import com.dradevo.model.FarmConstModel;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.FrozenSemenModel;
import com.dradevo.model.HealthCareModel;
import com.dradevo.model.NumMappingModel;
import com.dradevo.model.pageItem.EventItem;
import com.dradevo.model.pageItem.EventItemTopType;
import com.dradevo.model.pageItem.EventSubItem;
import com.dradevo.utils.DecimalRangeWatcher;
import com.dradevo.widget.PublicLeftRightListPop;
import com.dradevo.widget.PublicLeftRightListPopDisease;
import com.dradevo.widget.HealthCareSelectPopup;
import com.dradevo.widget.SingleListPopup2;
import com.dradevo.widget.SingleListWithButtonPopup;
import com.privizo.innobase.model.BarnInfo;
import com.privizo.innobase.model.Const;
import com.privizo.innobase.model.DiseaseInfo;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.privizo.utils.business.CattleCommonInfo;
import com.privizo.utils.business.CattleStringUtils;
import com.privizo.utils.business.DiseaseCommonInfo;
import com.privizo.utils.business.FarmCommonInfo;
import com.privizo.utils.business.OperationChecker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * EventItem 事件项处理器
 * <p>
 * 继承自 EventItemViewBuilder，按照操作编码处理事件录入页面的业务逻辑。
 */
public class EventItemHandler extends EventItemViewBuilder {

	/**
	 * Callback handed to every batch importer in submitEvent; the same object is also given to the
	 * superclass.
	 */
	private InputDialogCallback callback;
	/**
	 * Page state read and written by every method here: operation code, eventMap, events, top list
	 * adapter, popups and saved picker positions.
	 */
	private EventItem item;

	/**
	 * Stores callback and item both in the superclass and in local fields; the methods below read
	 * the local copies.
	 */
	public EventItemHandler(EventNewActivity activity,
			InputDialogCallback callback, EventItem item) {
		super(activity, callback, item);
		this.callback = callback;
		this.item = item;
	}

	/**
	 * 批量类型：每头顶部列表的牛各生成一条事件（同 EventItem.putItemToList）
	 */
	public boolean isBatchType(EventItemTopType topType) {
		// True for the four top types in which every cattle in the top list yields its own event;
		// single-cattle types such as TYPE_SINGLE or TYPE_NORMAL return false.
		switch (topType) {
		case TYPE_MULTY:
		case TYPE_SINGLE_NEW:
		case TYPE_BATCH_PROCESS:
		case TYPE_DISEASE_BATCH_PROCESS:
			return true;
		default:
			return false;
		}
	}

	/**
	 * 取得编辑页面顶部类型
	 */
	public EventItemTopType resolveTopType() {
		// An intent extra fromActivity equal to "CattleFileActivity" marks entry for one cattle
		// opened from its file, and this flag takes precedence over batch mode in every branch
		// below.
		boolean isAddFromImport = false;
		String fromActivity = activity.getIntent()
				.getStringExtra("fromActivity");
		if (fromActivity != null
				&& fromActivity.equals("CattleFileActivity")) {
			isAddFromImport = true;
		}

		// Batch mode is signalled only by the extra batchProcess equal to "1038"; a missing extra
		// means not batch.
		boolean isBatchProcess = false;
		String batchProcess = activity.getIntent().getStringExtra(
				"batchProcess");
		if (batchProcess != null && batchProcess.equals("1038")) {
			isBatchProcess = true;
		}

		EventItemTopType topType = null;
		// Example: code "003" with batchProcess "1038" and no fromActivity gives
		// TYPE_BATCH_PROCESS, with neither extra gives TYPE_NORMAL, and with fromActivity
		// "CattleFileActivity" gives TYPE_SINGLE whatever batchProcess holds.
		switch (item.getOperationCode()) {
		case "016":
			topType = isAddFromImport ? EventItemTopType.TYPE_DISEASE_SINGLE
					: (isBatchProcess ? EventItemTopType.TYPE_DISEASE_BATCH_PROCESS
							: EventItemTopType.TYPE_DISEASE_CATTLE_FILE);
			break;
		case "001":
			// Code "001" ignores both intent flags and always gets TYPE_SINGLE_NO_ADD.
			topType = EventItemTopType.TYPE_SINGLE_NO_ADD;
			break;
		case "004":
		case "025":
		case "022":
		case "027":
		case "028":
		case "029":
		case "030":
		case "031":
		case "032":
		case "033":
			topType = isAddFromImport ? EventItemTopType.TYPE_SINGLE
					: (isBatchProcess ? EventItemTopType.TYPE_BATCH_PROCESS
							: EventItemTopType.TYPE_SINGLE_NEW);
			break;
		case "003":
		case "026":
			topType = isAddFromImport ? EventItemTopType.TYPE_SINGLE
					: (isBatchProcess ? EventItemTopType.TYPE_BATCH_PROCESS
							: EventItemTopType.TYPE_NORMAL);
			break;
		case "034":
			// Code "034" has no batch variant; without the file flag it always gets
			// TYPE_AUXOMETRY.
			topType = isAddFromImport ? EventItemTopType.TYPE_SINGLE
					: EventItemTopType.TYPE_AUXOMETRY;
			break;
		default:
			// Any code not listed falls back to the multi-cattle layout, so unknown codes still
			// allow building a top list.
			topType = isAddFromImport ? EventItemTopType.TYPE_SINGLE
					: (isBatchProcess ? EventItemTopType.TYPE_BATCH_PROCESS
							: EventItemTopType.TYPE_MULTY);
			break;
		}

		return topType;
	}

	/**
	 * 取得日期
	 */
	public List<FiveParamModel> getBatchDates(EventItemTopType topType) {
		// Only the two batch types take dates from the caller; every other type starts from an
		// empty mutable list.
		List<FiveParamModel> dates = null;

		switch (topType) {
		case TYPE_DISEASE_BATCH_PROCESS:
		case TYPE_BATCH_PROCESS:
			// Unchecked cast of the serializable extra "dates"; getSerializableExtra returns null
			// when the extra is absent, so callers of batch types can receive null.
			dates = (List<FiveParamModel>) activity.getIntent()
					.getSerializableExtra("dates");
			break;
		default:
			dates = new ArrayList<>();
			break;
		}

		return dates;
	}

	/**
	 * 获取对应的初始值
	 */
	public List<String> buildDefaultValues(String title,
			Map<String, String> contentMap) {
		// Returns the display text first and, for coded fields, the code second; every branch adds
		// at least one element, so result is never empty, though an element may be null when
		// contentMap lacks the key.
		String operationCode = item.getOperationCode();
		List<String> result = new ArrayList<>();

		switch (title) {
		case "日期":
		case "检查日期":
		case "发病日期":
		case "治疗日期":
		case "治愈日期":
		case "保健日期":
		case "更换日期":
		case "出生日期":
		case "干奶日期":
		case "流产日期":
		case "禁配日期":
		case "解禁日期":
		case "离场日期":
		case "断奶日期":
		case "妊检日期":
		case "检疫日期":
		case "处理日期":
		case "免疫日期":
		case "去角日期":
		case "修蹄日期":
		case "评分日期":
		case "复检日期":
		case "初检日期":
		case "发现日期":
		case "测定日期":
			// In "档案编辑" mode every date title is seeded from the stored "出生日期", not only the birth
			// date row; both paths also write eventTime into the caller's contentMap.
			if (operationCode.equals("档案编辑")) {
				contentMap.put("eventTime", contentMap.get("出生日期"));
				result.add(contentMap.get("出生日期"));
			} else {
				// Outside edit mode the default is today in yyyy/MM/dd, stored both as eventTime
				// and as the displayed value.
				contentMap.put("eventTime",
						DateUtils.formatDate(new Date(), "yyyy/MM/dd"));
				result.add(DateUtils.formatDate(new Date(), "yyyy/MM/dd"));
			}
			break;
		case "发情时间":
		case "配种时间": {
			// Time titles use minute precision, yyyy/MM/dd HH:mm, matching the format written
			// later by setEventDateTime.
			contentMap.put("eventTime",
					DateUtils.formatDate(new Date(), "yyyy/MM/dd HH:mm"));
			result.add(DateUtils.formatDate(new Date(), "yyyy/MM/dd HH:mm"));
		}
			break;
		case "入场日期":
			if (operationCode.equals("档案编辑")) {
				result.add(contentMap.get("入场日期"));
			} else {
				result.add(DateUtils.formatDate(new Date(), "yyyy/MM/dd"));
			}
			break;
		case "繁育状态":
			// Code "018" shows the stored status caption looked up from its code plus that code;
			// any other code gets the fixed pair "无" and "08".
			if (operationCode.equals("018")) {
				result.add(FarmDbManager
						.getBreedingStatusCaption(contentMap.get("繁育状态")));
				result.add(contentMap.get("繁育状态"));
			} else {
				result.add("无");
				result.add("08");
			}
			break;
		case "泌乳状态":
			if (operationCode.equals("018")) {
				result.add(FarmDbManager.getMilkStatusCaption(contentMap
						.get("泌乳状态")));
				result.add(contentMap.get("泌乳状态"));
			} else {
				result.add("无");
				result.add("01");
			}
			break;
		// Parity and service count default to the string "0" unless code "018" copies the stored
		// value; validateInput compares "当前胎次" against "0".
		case "当前胎次":
			if (operationCode.equals("018")) {
				result.add(contentMap.get("当前胎次"));
			} else {
				result.add("0");
			}

			break;
		case "本胎配次":
			if (operationCode.equals("018")) {
				result.add(contentMap.get("本胎配次"));
			} else {
				result.add("0");
			}
			break;
		case "父系编号":
			if (operationCode.equals("档案编辑")) {
				result.add(contentMap.get("父系编号"));
			} else {
				result.add("");
			}
			break;
		case "母系编号":
			if (operationCode.equals("档案编辑")) {
				result.add(contentMap.get("母系编号"));
			} else {
				result.add("");
			}
			break;
		case "牛只品种":
			if (operationCode.equals("档案编辑")) {
				result.add(contentMap.get("牛只品种"));
				// The variety code is appended only when the caption lookup finds one, so this
				// branch may return one or two elements.
				String varietyCode = FarmDbManager.getCodeId(
						"CATTLE_VARIETIES", contentMap.get("牛只品种"));
				if (varietyCode != null) {
					result.add(varietyCode);
				}
			} else {
				result.add("");
			}
			break;
		case "出生体重":
			if (operationCode.equals("档案编辑")) {
				result.add(contentMap.get("出生体重"));
			} else {
				result.add("");
			}
			break;
		case "评分":
			// Score always starts at the fixed text "3.00".
			result.add("3.00");
			break;
		case "操作者":
		case "观察者":
		case "检查者":
		case "治疗者":
		case "测定者":
		case "评分者":
			// Operator-style fields default to the logged-in user name from the application
			// context.
			result.add(LoginSession.getUserName(DradeVoApplication
					.getAppContext()));
			break;
		case "疾病": {
			String oxId;
			// For TYPE_SINGLE the cattle id comes from the intent extra "cattleId" and the disease
			// list is restricted to that cattle.
			if (item.getTopType()
					.equals(EventItemTopType.TYPE_SINGLE)) {
				DiseaseServiceImpl diseaseService = new DiseaseServiceImpl();
				CattleServiceImpl cattleService = new CattleServiceImpl();
				ConstServiceImpl constService = new ConstServiceImpl();
				DiseaseCommonInfo diseaseCommonInfo = new DiseaseCommonInfo(
						constService, diseaseService);
				oxId = activity.getIntent().getStringExtra("cattleId");
				Map<String, Object> objectMap = diseaseCommonInfo
						.getDiseaseListInfo(cattleService, oxId);
				ArrayList<Const> diseaseTypeConstList = (ArrayList<Const>) objectMap
						.get("diseaseTypeList");
				Map<String, List<DiseaseInfo>> diseaseInfoListMap = (HashMap<String, List<DiseaseInfo>>) objectMap
						.get("diseaseListMap");

				List<DiseaseInfo> diseaseInfoList = diseaseInfoListMap
						.get(diseaseTypeConstList.get(0).getCodeId());
				// A disease is preselected only when there is exactly one disease type holding
				// exactly one disease; setting havaSingleDisease makes setTopLayout skip the
				// picker for this row.
				if (diseaseTypeConstList.size() == 1
						&& diseaseInfoList.size() == 1) {
					item.setHavaSingleDisease(true);
					DiseaseInfo disease = diseaseInfoList.get(0);
					// Display text is the type caption, a hyphen, then the name, e.g. type caption
					// "A" and name "B" give "A-B"; the code goes both into the result and into
					// eventMap under diseaseNameCode.
					result.add(FarmDbManager.getCodeCaption(
							"DISEASE_TYPE", disease.getDiseaseType())
							+ "-" + disease.getDiseaseName());
					result.add(disease.getDiseaseCode());
					item.getEventMap().put("diseaseNameCode",
							disease.getDiseaseCode());
				} else {
					result.add("");
				}
			} else {
				// Other top types take the disease from the intent extra "diseaseNameCode"; a
				// null, empty or unknown code leaves the field blank.
				String diseaseNameCode = activity.getIntent().getStringExtra(
						"diseaseNameCode");

				if (diseaseNameCode != null && !diseaseNameCode.equals("")) {
					String diseaseType = null;
					String diseaseName = null;
					com.dradevo.model.DiseaseInfo disease = FarmDbManager
							.findDiseaseInfoByCode(diseaseNameCode);
					if (disease != null) {
						diseaseType = disease.getDiseaseType();
						diseaseName = disease.getDiseaseName();

						result.add(FarmDbManager.getCodeCaption(
								"DISEASE_TYPE", diseaseType)
								+ "-" + diseaseName);
						result.add(diseaseNameCode);
						item.getEventMap().put("diseaseNameCode",
								disease.getDiseaseCode());
					} else {
						result.add("");
					}
				} else {
					result.add("");
				}
			}
		}
			break;
		case "牛舍":
			// The barn is copied from contentMap only for code "018"; otherwise it starts blank.
			if (operationCode.equals("018")) {
				result.add(contentMap.get("牛舍"));
			} else {
				result.add("");
			}
			break;
		default:
			result.add("");
			break;
		}
		return result;
	}

	/**
	 * 设置RadioGroup默认值和事件监听
	 */
	public void bindRadioOption(Context context, Map<String, String> contentMap,
			List<NumMappingModel> centNumList, String name,
			View item_radiogroup) {
		// For CATTLE_SOURCE_ID a resultflag other than "0", including a missing one, locks the
		// choice: the second option is checked and both buttons are disabled.
		if (name.equals("CATTLE_SOURCE_ID")
				&& !"0".equals(contentMap.get("resultflag"))) {

			RadioButton rb_1 = (RadioButton) item_radiogroup
					.findViewById(R.id.rb_1);
			RadioButton rb_2 = (RadioButton) item_radiogroup
					.findViewById(R.id.rb_2);

			rb_1.setChecked(false);
			rb_1.setTextColor(context.getResources().getColor(
					R.color.color_line_dark));
			rb_1.setEnabled(false);

			rb_2.setChecked(true);
			rb_2.setEnabled(false);
			rb_2.setTextColor(context.getResources().getColor(
					R.color.color_blue));

			// The value is keyed by the row label text and taken from index 1 of centNumList, so
			// the list must hold at least two options.
			contentMap.put(
					((TextView) item_radiogroup
							.findViewById(R.id.tv_left_title)).getText()
							.toString(), centNumList.get(1).getCodeId());
		} else if (name.equals("ESTROUS_TYPE_ID")) {
			// For ESTROUS_TYPE_ID an intent extra "sign" equal to "同期" preselects the second
			// option but leaves both buttons enabled; any other sign leaves the group untouched.
			String sign = activity.getIntent().getStringExtra("sign");
			boolean isSecondSelected = false;
			if (sign != null && sign.equals("同期")) {
				isSecondSelected = true;
			}

			if (isSecondSelected) {
				RadioButton rb_1 = (RadioButton) item_radiogroup
						.findViewById(R.id.rb_1);
				RadioButton rb_2 = (RadioButton) item_radiogroup
						.findViewById(R.id.rb_2);

				rb_1.setChecked(false);
				rb_1.setTextColor(context.getResources().getColor(
						R.color.black));

				rb_2.setChecked(true);
				rb_2.setTextColor(context.getResources().getColor(
						R.color.color_blue));

				contentMap.put(
						((TextView) item_radiogroup
								.findViewById(R.id.tv_left_title)).getText()
								.toString(), centNumList.get(1).getCodeId());
			}
		}
	}

	/**
	 * 设置最上端Layout的值
	 */
	public void setTopLayout(View view) {
		// The tapped view is the value TextView; its grandparent row contains the label
		// tv_left_title, and the label text decides which editor opens.
		String operationCode = item.getOperationCode();
		final TextView titleTv = (TextView) view;
		View contentLayoutView = (View) view.getParent().getParent();
		TextView time = (TextView) contentLayoutView
				.findViewById(R.id.tv_left_title);
		switch (time.getText().toString()) {
		case "最近产犊":
			item.getPvDate3().show();
			break;
		case "入场日期":
		case "更换日期":
			// In "档案编辑" mode the picker is first set to the value stored in eventMap under the
			// same label before it is shown.
			if (operationCode.equals("档案编辑")) {
				// 编辑时
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(DateUtils.string2Date((item.getEventMap()
						.get(time.getText().toString()))));
				item.getPvDate2().setDate(calendar);
			}
			item.getPvDate2().show();
			break;
		case "日期":
		case "检查日期":
		case "发病日期":
		case "妊检日期":
		case "治疗日期":
		case "治愈日期":
		case "保健日期":
		case "出生日期":
		case "流产日期":
		case "干奶日期":
		case "禁配日期":
		case "解禁日期":
		case "断奶日期":
		case "离场日期":
		case "处理日期":
		case "免疫日期":
		case "检疫日期":
		case "去角日期":
		case "修蹄日期":
		case "评分日期":
		case "发现日期":
		case "初检日期":
		case "测定日期":
		case "复检日期":
			if (operationCode.equals("档案编辑")) {
				// 编辑时
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(DateUtils.string2Date((item.getEventMap()
						.get(time.getText().toString()))));
				item.getPvDate().setDate(calendar);
			}
			// Each date family uses its own picker instance: pvDate3 for last calving, pvDate2 for
			// entry and change dates, pvDate for other dates and pvDateTime for times.
			item.getPvDate().show();
			break;
		case "发情时间":
		case "配种时间":
			item.getPvDateTime().show();
			break;
		case "疾病": {
			boolean flag = false;
			String oxId;

			// Only codes "017" and "024" restrict the disease picker; every other code opens the
			// full list with flag false.
			if (item.getOperationCode().equals("017")
					|| item.getOperationCode().equals("024")) {

				// For these two codes the multi and batch layouts return without any popup,
				// because the disease there comes from the selected cattle (see
				// refreshDiseaseSelection).
				if (!item
						.getTopType().equals(
								EventItemTopType.TYPE_MULTY)
						&& !item.getTopType().equals(
								EventItemTopType.TYPE_BATCH_PROCESS)) {

					if (item
							.getTopType().equals(
									EventItemTopType.TYPE_SINGLE)) {

						// A disease already preselected in buildDefaultValues cannot be changed,
						// so the method returns before building a popup.
						if (item.isHavaSingleDisease()) {
							return;
						}

						flag = true;
					} else {
						flag = false;
					}
				} else {
					return;
				}
			}

			DiseaseServiceImpl diseaseService = new DiseaseServiceImpl();
			ConstServiceImpl constService = new ConstServiceImpl();
			DiseaseCommonInfo diseaseCommonInfo = new DiseaseCommonInfo(
					constService, diseaseService);
			PublicLeftRightListPopDisease pop = null;
			// flag true means the list is built from the diseases of the cattle given by the
			// intent extra "cattleId"; otherwise every disease is listed.
			if (flag) {
				// 取得指定牛只的疾病列表
				CattleServiceImpl cattleService = new CattleServiceImpl();
				oxId = activity.getIntent().getStringExtra("cattleId");
				pop = new PublicLeftRightListPopDisease(activity,
						diseaseCommonInfo.getDiseaseListInfo(cattleService,
								oxId));
			} else {
				// 取得全部疾病列表
				pop = new PublicLeftRightListPopDisease(activity,
						diseaseCommonInfo.getDiseaseListInfo());
			}

			pop.setAnimation(R.style.PopupAnimation);
			pop.dispatchClick(item.getTitleBar());

			// On the first opening the first type is selected with no name (-1); later openings
			// restore the positions saved by the listener.
			if (item.isDiseaseFirst()) {
				pop.setSelection(0, -1);
			} else {
				pop.setSelection(
						item.getPositionDiseaseType(),
						item.getPositionDiseaseName());
			}

			pop.setDiseaseInfoListener(new DiseaseCallback() {

				@Override
				public void onDiseaseSelected(int diseaseTypePos,
						int diseaseNameTypePos, DiseaseInfo diseaseInfo) {
					titleTv.setText(FarmDbManager.getCodeCaption("DISEASE_TYPE",
							diseaseInfo.getDiseaseType())
							+ "-"
							+ diseaseInfo.getDiseaseName());
					item.setPositionDiseaseType(diseaseTypePos);
					item.setPositionDiseaseName(diseaseNameTypePos);
					// The disease name is stored under the row label and its code under
					// diseaseNameCode; clearing diseaseFirst makes the next opening restore these
					// positions.
					item.getEventMap().put(time.getText().toString(),
							diseaseInfo.getDiseaseName());
					item.getEventMap().put("diseaseNameCode",
							diseaseInfo.getDiseaseCode());
					item.setDiseaseFirst(false);
				}

				@Override
				public void onDiseaseNameSelected(String str, int position) {
				}
			});

			pop.show();

			// The popup is kept on the item so other code holding the item can reach it after it
			// is shown.
			item.setPopDisease(pop);
		}
			break;
		case "免疫疾病": {
			DiseaseServiceImpl diseaseService = new DiseaseServiceImpl();
			ConstServiceImpl constService = new ConstServiceImpl();
			DiseaseCommonInfo diseaseCommonInfo = new DiseaseCommonInfo(
					constService, diseaseService);
			PublicLeftRightListPopDisease pop = null;
			// 取得全部疾病列表
			Map<String, Object> objectMap = diseaseCommonInfo
					.getDiseaseListInfo();
			pop = new PublicLeftRightListPopDisease(activity, objectMap);
			pop.setAnimation(R.style.PopupAnimation);
			pop.dispatchClick(item.getTitleBar());
			// On the first opening the type whose code is "008" is preselected via findCodeIndex;
			// later openings restore saved positions as for "疾病".
			if (item.isDiseaseFirst()) {
				List<Const> diseaseTypeList = (List<Const>) objectMap
						.get("diseaseTypeList");
				int typePotion = findCodeIndex("008", diseaseTypeList);
				pop.setSelection(typePotion, -1);
			} else {
				pop.setSelection(item.getPositionDiseaseType(),
						item.getPositionDiseaseName());
			}

			pop.setDiseaseInfoListener(new DiseaseCallback() {

				@Override
				public void onDiseaseSelected(int diseaseTypePos,
						int diseaseNameTypePos, DiseaseInfo diseaseInfo) {
					titleTv.setText(FarmDbManager.getCodeCaption("DISEASE_TYPE",
							diseaseInfo.getDiseaseType())
							+ "-"
							+ diseaseInfo.getDiseaseName());
					item.setPositionDiseaseType(diseaseTypePos);
					item.setPositionDiseaseName(diseaseNameTypePos);
					item.getEventMap().put(time.getText().toString(),
							diseaseInfo.getDiseaseName());
					item.getEventMap().put("diseaseNameCode",
							diseaseInfo.getDiseaseCode());
					item.setDiseaseFirst(false);
				}

				@Override
				public void onDiseaseNameSelected(String str, int position) {
				}
			});

			pop.show();

			item.setPopDisease(pop);
		}
			break;
		case "牛只品种":
		case "妊检方式":
		case "用药方式":
		case "处理方式":
		case "离场类别":
		case "流产现象":
		case "检疫类型":
		case "繁育状态":
		case "泌乳状态":
		case "干奶原因":
		case "去角方式":
		case "禁配原因":
		case "流产原因":
		case "离场原因":
			// Coded option fields share one picker keyed by the label text.
			showOptionPicker(time.getText().toString(), titleTv);
			break;
		case "备注":
		case "操作者":
		case "观察者":
		case "检查者":
		case "治疗者":
		case "测定者":
		case "评分者":
		case "出售对象":
		case "药品名称":
		case "疫苗名称":
			// Free-text fields open TransitActivity with tag "0000", the label as arg, the current
			// text as content and the operation code as event_summary.
			Intent intent = new Intent(activity, TransitActivity.class);
			intent.putExtra("tag", "0000");
			intent.putExtra("arg", time.getText().toString());
			intent.putExtra("content", ((TextView) view).getText().toString());
			intent.putExtra("event_summary", operationCode);
			activity.startActivity(intent);
			break;
		case "当前胎次":
		case "本胎配次": {
			// Parity and service count choices run from "0" to "10"; no multi-select.
			List<String> showList = new ArrayList<String>();
			String[] data = new String[] { "0", "1", "2", "3", "4", "5", "6",
					"7", "8", "9", "10" };
			for (int i = 0; i < data.length; i++) {
				showList.add(data[i]);
			}

			showPopupPicker(time.getText().toString(), showList, false, titleTv);
		}
			break;
		case "副乳个数":
			// Extra teat count offers "1" to "4"; Arrays.asList gives a fixed-size list backed by
			// the array.
			String[] data = new String[] { "1", "2", "3", "4" };
			showPopupPicker(time.getText().toString(), Arrays.asList(data),
					false, titleTv);
			break;
		case "结果类型": {
			List<String> showList = new ArrayList<String>();
			OrmDaoImpl ormService = new OrmDaoImpl(activity);
			// The result types are sub-constants of PREGNANCY_CHECK_RESULTS_ID filtered by the
			// current "初检结果" value, so the list changes with the first-check result.
			String[] args = {
					"PREGNANCY_CHECK_RESULTS_ID",
					item.getEventMap().get(
							"初检结果") };
			List<Const> constList = ormService
					.queryList(
							Const.class,
							activity.getString(R.string.findSubConstListByMainTypeNId),
							args);

			for (int i = 0; i < constList.size(); i++) {
				Const con = constList.get(i);
				showList.add(con.getCodeCaption());
			}

			// The remembered position is reset to 100 before every opening, so an earlier choice
			// is not restored here.
			item.setSinglePopPosition(100);
			final SingleListPopup2 singleListPopup = new SingleListPopup2(
					activity, showList, item.getSinglePopPosition());

			singleListPopup
					.setListener(new CattleInfoCallback() {

						@Override
						public void setCattleInfo(int barnTypeIndex,
								int barnNameIndex, BarnInfo barnInfo) {
						}

						@Override
						public void setString(String str, int position) {
							item.setSinglePopPosition(position);
							titleTv.setText(str);
							// The caption is shown, but eventMap receives its code, looked up
							// under PREGNANCY_CHECK_RESULTS_TYPE_ID.
							item.getEventMap()
									.put("结果类型",
											FarmDbManager.getCodeId(
													"PREGNANCY_CHECK_RESULTS_TYPE_ID",
													str));

						}

					});

			singleListPopup.show();
			item.setSingleListPop(singleListPopup);
		}
			break;
		case "保健内容": {
			List<FarmConstModel> codeModels = new OrmDaoImpl(
					DradeVoApplication.getAppContext()).queryList(
					FarmConstModel.class, activity
							.getResources().getString(
									R.string.getHealthCareList),
					new String[] { "HEALTH_CARE_OPT_ID" });

			List<HealthCareModel> healthCareModels = new ArrayList<HealthCareModel>();
			// Every option starts unchecked; the popup then marks the indices held in
			// item.getHealthList().
			if (codeModels.size() > 0) {
				for (FarmConstModel healthCareModel : codeModels) {
					healthCareModels.add(new HealthCareModel(FarmDbManager
							.getCodeCaption("HEALTH_CARE_OPT_ID",
									healthCareModel.getCodeId()), false));
				}
				// An empty label means nothing is selected yet, so stale indices from an earlier
				// entry are cleared before the popup opens.
				if ("".equals(titleTv.getText())) {
					item.getHealthList().clear();
				}

				final HealthCareSelectPopup selectPopup = new HealthCareSelectPopup(
						activity, healthCareModels, item.getHealthList());
				selectPopup.setListener(new HealthCareCallback() {
					@Override
					public void onHealthCareLoaded(
							List<HealthCareModel> healthcareList,
							List<Integer> selectedList) {
						item.setHealthList(selectedList);
						String str = "";
						for (int i = 0; i < selectedList.size(); i++) {
							str += healthcareList.get(i).getContent() + ";";
						}

						// The display text joins contents with ";" and drops the trailing
						// separator; an empty selection leaves "".
						if (!str.equals("")) {
							titleTv.setText(str.substring(0, str.length() - 1));
						} else {
							titleTv.setText(str);
						}

						// 生成保健内容值(编码)
						String healthOptCodeList = "";
						// Codes are concatenated without a separator in selection order, e.g.
						// selected indices 0 and 2 with codes "01" and "03" give "0103"; the
						// indices are read against codeModels, so popup order must match the query
						// order.
						for (int i = 0; i < selectedList.size(); i++) {
							healthOptCodeList += codeModels.get(
									selectedList.get(i)).getCodeId();
						}

						// 放入事件内容
						item.getEventMap().put(
								"保健内容",
								!str.equals("") ? str.substring(0,
										str.length() - 1) : "");
						item.getEventMap().put("保健内容CODE", healthOptCodeList);
					}
				});
				selectPopup.show();
			} else {
				// With no health-care options configured, message W0045 is shown instead of an
				// empty popup.
				DialogHelper.showContentDialog(activity,
						new String[] { FarmDbManager.getMsgContent("W0045") });
			}

		}
			break;
		case "牛舍":
		case "当前牛舍":
		case "转入牛舍": {
			ConstServiceImpl constService = new ConstServiceImpl();
			FarmServiceImpl farmService = new FarmServiceImpl();
			// Barns belong to the logged-in farm and are listed per barn type; the operation code
			// is passed on so the list can differ per operation.
			FarmCommonInfo farmCommonInfo = new FarmCommonInfo(
					LoginSession.getFarmId(activity), farmService,
					constService);
			final PublicLeftRightListPop popupWindow = new PublicLeftRightListPop(
					activity, farmCommonInfo.getBarnListWithBarnType(
							operationCode));
			popupWindow.setAnimation(R.style.PopupAnimation);
			popupWindow.dispatchClick(item.getTitleBar());
			// First opening selects the first barn type with no barn; later openings restore the
			// saved type and barn positions.
			if (item.isFirst()) {
				popupWindow.setSelection(0, -1);
			} else {
				popupWindow.setSelection(
						item.getPositionBarnType(),
						item.getPositionBarnName());
			}

			popupWindow
					.setCattleInfoListener(new CattleInfoCallback() {
						@Override
						public void setCattleInfo(int barnTypeIndex,
								int barnNameIndex, BarnInfo barnInfo) {
							titleTv.setText(barnInfo.getBarnName());
							item.setPositionBarnType(barnTypeIndex);
							item.setPositionBarnName(barnNameIndex);
							// Only the barn name is stored, under the label key ("牛舍", "当前牛舍" or
							// "转入牛舍").
							item.getEventMap().put(
									time.getText().toString(),
									barnInfo.getBarnName());
							item.setFirst(false);
						}

						@Override
						public void setString(String str, int position) {
						}
					});

			popupWindow.show();

			item.setPublicLeftRightListPop(popupWindow);
		}
			break;
		case "冻精编号": {
			List<FrozenSemenModel> frozenSemenModels = FarmDbManager
					.listFrozenSemens();
			List<String> showList = new ArrayList<String>();
			List<String> selectIdList = new ArrayList<String>();
			// showList and selectIdList are filled in step, so position i in either refers to
			// frozenSemenModels.get(i); each label is the semen code followed by its type caption
			// in brackets.
			for (int i = 0; i < frozenSemenModels.size(); i++) {
				showList.add(frozenSemenModels.get(i).semenCode
						+ "("
						+ FarmDbManager.getCodeCaption(
								"SEMEN_TYPE",
								frozenSemenModels.get(i).semenType) + ")");
				selectIdList.add(frozenSemenModels.get(i).semenId);
			}

			DialogHelper.showDoubleChoiceDialog(activity, showList,
					selectIdList, -1, activity.getString(R.string.str_add_new_semen_no),

					new SingleListWithButtonPopup.SelectionCallback() {
						@Override
						public void onSelect(String selectedValue,
								int selectedPosition) {
							// The selected position indexes frozenSemenModels directly, and only
							// the semen code is stored under "冻精编号".
							titleTv.setText(frozenSemenModels
									.get(selectedPosition).semenCode);
							item.getEventMap()
									.put("冻精编号",
											frozenSemenModels
													.get(selectedPosition).semenCode);
						}

						@Override
						public void onConfirm() {
							// The extra button first asks for confirmation with message W0049
							// before leaving for the semen entry screen.
							new AlertDialogCommon.Builder(activity)
									.setContents(
											new String[] { FarmDbManager
													.getMsgContent("W0049") })
									.setIsShowCancelBtn(true)
									.setSubmitClickListener(
											new DialogSubmitClickListener() {
												@Override
												public void submitButtonClickListener() {
													// 新增操作功能权限判断
													if (PowerDao
															.hasPower(
																	LoginSession
																			.getFarmId(activity),
																	LoginSession
																			.getUserId(activity),
																	"070",
																	PowerDao.OPERATE_TABLE)) {
														Intent intent = new Intent(
																activity,
																EventEnterInfoActivity.class);
														intent.putExtra(
																"comFrom",
																"add");
														intent.putExtra(
																"dealOpt",
																"list");
														activity.startActivity(intent);
														// This page is finished after launching the add
														// screen, so anything entered here is not kept.
														activity.finish();
													} else {
														Toast.makeText(
																activity,
																PowerDao.NO_PERMISSION_MSG,
																Toast.LENGTH_SHORT)
																.show();
													}
												}
											}).build().createAlertDialog();
						}
					});
		}
			break;

		default:
			break;
		}
	}

	/**
	 * 添加牛只
	 *
	 * @param textView
	 */
	public void addCattleByNo(final AutoCompleteTextView textView) {
		// Empty input does nothing; the text is cleared only after a cattle has been added to the
		// top list.
		if (!TextUtils.isEmpty(textView.getText().toString())) { // 判断是否为空，为空不做任何操作，不为空继续执行
			if (item.haveCattleInlist(textView
					.getText().toString())) { // 判断是否存在当前的textview
												// 如果已经存在就报错提示
												// 此牛只已经存在列表中，请勿重新添加
				DialogHelper.showContentDialog(activity,
						new String[] { FarmDbManager
								.getMsgContent("E0147") });
			} else {
				CattleModel cattleModel = FarmDbManager
						.findCattleByCattleNo(textView
								.getText().toString());

				if (cattleModel == null) {
					// An unknown number shows E0121 filled with the localized word for cattle.
					DialogHelper.showContentDialog(activity,
							new String[] { StringUtils.formatMessage(
									FarmDbManager
											.getMsgContent("E0121"),
									activity.getString(R.string.cattle)) });
				} else {
					CattleServiceImpl cattleService = new CattleServiceImpl();
					MessageServiceImpl messageService = new MessageServiceImpl();

					CattleCommonInfo cattleCommonInfo = new CattleCommonInfo(
							cattleModel.cattleId, cattleService);
					// The operation check uses the event date from getEventDate, so it only sees a
					// real date for codes "004", "025", "022" and "027".
					OperationChecker operationChecker = cattleCommonInfo
							.operateCheck(item.getOperationCode(),
									DateUtils.string2Date(getEventDate()),
									messageService);

					// ERROR blocks the add and only shows the message; NG asks for confirmation
					// and adds on submit; any other result adds at once.
					if (operationChecker.isERROR()) {
						DialogHelper.showContentDialog(
								activity,
								new String[] { operationChecker
										.getMessage() });
					} else if (operationChecker.isNG()) {
						new AlertDialogCommon.Builder(activity)
								.setIsShowCancelBtn(true)
								.setContents(
										new String[] { operationChecker
												.getMessage() })
								.setSubmitClickListener(
										new DialogSubmitClickListener() {
											@Override
											public void submitButtonClickListener() {
												// 将牛只添加到上端列表
												addCattleToTopList(cattleModel);
												textView.setText("");
											}
										}).build().createAlertDialog();
					} else {
						// 将牛只添加到上端列表
						addCattleToTopList(cattleModel);
						textView.setText("");
					}
				}
			}
		}
	}

	/**
	 * 退出界面
	 */
	public void exitPage(final AutoCompleteTextView setCattleNo,
			final Button selectBtn) {
		boolean isBatchProcess = false;
		// Determine whether batch processing
		String batchProcess = activity.getIntent().getStringExtra(
				"batchProcess");
		if (batchProcess != null && batchProcess.equals("1038")) {
			isBatchProcess = true;
		}

		String fromActivity = activity.getIntent().getStringExtra(
				"fromActivity");
		// Pages opened from the cattle file or from OperationeActivity just close.
		if (fromActivity != null
				&& (fromActivity.equals("CattleFileActivity") || fromActivity
						.equals("OperationeActivity"))) {
			activity.finish();
		} else {
			if (isBatchProcess) {
				Intent intent2 = activity.getIntent();
				// Batch mode returns the dates from finishBatchProcess in the original intent with
				// result code 2, so the caller gets back the dates list it sent in "dates".
				intent2.putExtra("dates", (Serializable) item.finishBatchProcess());
				activity.setResult(2, intent2);
				activity.finish();
			} else {
				// Otherwise the page resets for the next entry: input, events and top list are
				// cleared and the select button gets its hint text again.
				setCattleNo.setText("");
				item.setEvents(new ArrayList<Map<String, String>>());
				item.getTopAdapter().clear();
				selectBtn.setText(getSelectHint());
				if (item.getOperationCode()
						.equals("017")
						|| item.getOperationCode()
								.equals("026")) {
					// For "017" and "026", item content index 1 is also blanked, the row that
					// refreshDiseaseSelection fills from the first selected cattle.
					item.setItemContent(1, "", "");
				}
			}
		}
	}

	/**
	 * 设置文本输入限制规则
	 */
	public void setupEditFilter(EditText editText, Map<String, String> contentMap,
			String title) {
		switch (title) {
		case "更换牛号":
			// 限制输入字数不能超过30个
			((ClearEditTextNew) editText).setClearIconVisibleAll(false);
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					30) });
			break;
		case "出售总额":
			// 限制复制的最大值范围
			editText.addTextChangedListener(new DecimalRangeWatcher(editText,
					0, 999999, 1, contentMap, title));
			break;
		case "注射量":
			// 限制复制的最大值范围
			editText.addTextChangedListener(new DecimalRangeWatcher(editText,
					0.0001, 99999.9999, 5, contentMap, title));
			break;
		case "出生体重":
			// 限制复制的最大值范围
			editText.addTextChangedListener(new DecimalRangeWatcher(editText, 0,
					99, 1, contentMap, title));
			break;
		case "父系编号":
		case "母系编号":
			// 限制输入字数不超过30个
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					30) });
			break;
		case "体重":
			// 限制复制的最大值范围
			editText.addTextChangedListener(new DecimalRangeWatcher(editText,
					0.1, 9999.9, 2, contentMap, title));
			break;
		case "体高":
			// 限制复制的最大值范围
			editText.addTextChangedListener(new DecimalRangeWatcher(editText,
					0.1, 999.9, 2, contentMap, title));
		default:
			break;
		}

	}

	/**
	 * 显示页面的指定的内容项
	 */
	public void buildSubItemViews(EventItem item) {
		// The parameter hides the field of the same name, so this lays out whichever item is
		// passed in.
		LinearLayout layout;
		for (int j = 0; j < item.getSubItems().size(); j++) {

			// Sub-items up to and including seperatePosition go to the main container and the rest
			// to the second one; with seperatePosition 2 and five items, indices 0 to 2 go first
			// and 3 and 4 second.
			if (j <= item.getSeperatePosition()) {
				layout = item.getEventContainer();
			} else {
				layout = item.getElseEventContainer();
			}

			EventSubItem subEventItem = item.getSubItems().get(j);
			String title;
			String codeType2;
			String biao;
			// Each show type picks a row builder from the superclass; an unknown type falls back
			// to a plain text row.
			switch (subEventItem.getShowType()) {
			case RADIO:
				title = subEventItem.getTitle();
				codeType2 = subEventItem.getCodeType();
				biao = subEventItem.getBiao();
				addRadioItem(activity, layout, item.getEventMap(), title, codeType2, biao);
				break;
			case CHECKBOX:
				title = subEventItem.getTitle();
				codeType2 = subEventItem.getCodeType();
				biao = subEventItem.getBiao();
				addCheckboxItem(activity, layout, item.getEventMap(), title, codeType2, biao);
				break;
			case TEXT:
				title = subEventItem.getTitle();
				codeType2 = subEventItem.getCodeType();
				biao = subEventItem.getBiao();
				addTextItem(subEventItem.getTitle(), activity, layout, item.getEventMap(),
						title, codeType2, biao);
				break;
			case CLEARTEXT:
				title = subEventItem.getTitle();
				codeType2 = subEventItem.getCodeType();
				biao = subEventItem.getBiao();
				addClearTextItem(subEventItem.getTitle(), activity, layout, item.getEventMap(),
						title, codeType2, biao);
				break;
			case CLEAREDITTEXT:
				title = subEventItem.getTitle();
				codeType2 = subEventItem.getCodeType();
				biao = subEventItem.getBiao();
				addClearEditTextItem(subEventItem.getTitle(), activity, layout, item.getEventMap(),
						title, codeType2, biao);
				break;
			case EDITTEXTWITHDANWEI:
				title = subEventItem.getTitle();
				codeType2 = subEventItem.getCodeType();
				biao = subEventItem.getBiao();
				addEditTextItem(subEventItem.getTitle(), activity, layout, item.getEventMap(),
						title, codeType2, biao);
				break;
			case EDITTEXTWITHDANWEICHA:
				title = subEventItem.getTitle();
				codeType2 = subEventItem.getCodeType();
				biao = subEventItem.getBiao();
				String unitType = subEventItem.getShowUnit();
				addEditTextUnitItem(subEventItem.getTitle(), activity, layout,
						item.getEventMap(), title, codeType2, biao, unitType);
				break;
			default:
				title = subEventItem.getTitle();
				codeType2 = subEventItem.getCodeType();
				biao = subEventItem.getBiao();
				addTextItem(subEventItem.getTitle(), activity, layout, item.getEventMap(),
						title, codeType2, biao);
				break;
			}
		}
	}

	/**
	 * 按照功能编码进行分析来计数，
	 */
	public void checkFilling(String type) {
		// Batch mode is read from the same intent extra as in resolveTopType, so tracking ids
		// match the layout shown.
		boolean isBatchProcess = false;
		// Determine whether batch processing
		String batchProcess = activity.getIntent().getStringExtra(
				"batchProcess");
		if (batchProcess != null && batchProcess.equals("1038")) {
			isBatchProcess = true;
		}

		String operation_code = item.getOperationCode();

		// Sends one tracking id chosen by operation code and by type "TD_EVENT_SETSAVE" or
		// "TD_EVENT_ADD"; unlisted codes or other types send nothing.
		switch (operation_code) {
		case "016":
			if (type.equals("TD_EVENT_SETSAVE")) {
				EventTracker.trackEvent("2027", "cxnc", null);
			} else if (type.equals("TD_EVENT_ADD")) {
				EventTracker.trackEvent("2074", "cxnc", null);
			}
			break;
		case "017":
			if (type.equals("TD_EVENT_SETSAVE")) {
				EventTracker.trackEvent("2042", "cxnc", null);
			} else if (type.equals("TD_EVENT_ADD")) {
				EventTracker.trackEvent("2066", "cxnc", null);
			}
			break;
		case "024":
			if (type.equals("TD_EVENT_SETSAVE")) {
				// For "024", "004" and "025" a save in batch mode reports a different id than a
				// normal save.
				if (isBatchProcess) {
					EventTracker.trackEvent("1046", "cxnc", null);
				} else {
					EventTracker.trackEvent("2073", "cxnc", null);
				}
			}
			break;
		case "004":
			if (type.equals("TD_EVENT_SETSAVE")) {
				if (isBatchProcess) {
					EventTracker.trackEvent("1034", "cxnc", null);
				} else {
					EventTracker.trackEvent("2037", "cxnc", null);
				}
			} else if (type.equals("TD_EVENT_ADD")) {
				EventTracker.trackEvent("2038", "cxnc", null);
			}
			break;
		case "025":
			if (type.equals("TD_EVENT_SETSAVE")) {
				if (isBatchProcess) {
					EventTracker.trackEvent("1036", "cxnc", null);
				} else {
					EventTracker.trackEvent("2076", "cxnc", null);
				}
			} else if (type.equals("TD_EVENT_ADD")) {
				EventTracker.trackEvent("2024", "cxnc", null);
			}
			break;
		case "026":
			if (type.equals("TD_EVENT_SETSAVE")) {
				EventTracker.trackEvent("2093", "cxnc", null);
			}
			break;
		case "022":
			if (type.equals("TD_EVENT_SETSAVE")) {
				EventTracker.trackEvent("2104", "cxnc", null);
			} else if (type.equals("TD_EVENT_ADD")) {
				EventTracker.trackEvent("2103", "cxnc", null);
			}
			break;
		case "027":
			if (type.equals("TD_EVENT_SETSAVE")) {
				EventTracker.trackEvent("2107", "cxnc", null);
			} else if (type.equals("TD_EVENT_ADD")) {
				EventTracker.trackEvent("2106", "cxnc", null);
			}
			break;
		case "028":
			if (type.equals("TD_EVENT_SETSAVE")) {
				EventTracker.trackEvent("2110", "cxnc", null);
			} else if (type.equals("TD_EVENT_ADD")) {
				EventTracker.trackEvent("2109", "cxnc", null);
			}
			break;
		case "029":
			if (type.equals("TD_EVENT_SETSAVE")) {
				EventTracker.trackEvent("2113", "cxnc", null);
			} else if (type.equals("TD_EVENT_ADD")) {
				EventTracker.trackEvent("2112", "cxnc", null);
			}
			break;
		case "030":
			if (type.equals("TD_EVENT_SETSAVE")) {
				EventTracker.trackEvent("2116", "cxnc", null);
			} else if (type.equals("TD_EVENT_ADD")) {
				EventTracker.trackEvent("2115", "cxnc", null);
			}
			break;
		case "031":
			if (type.equals("TD_EVENT_SETSAVE")) {
				EventTracker.trackEvent("2119", "cxnc", null);
			} else if (type.equals("TD_EVENT_ADD")) {
				EventTracker.trackEvent("2118", "cxnc", null);
			}
			break;
		case "032":
			if (type.equals("TD_EVENT_SETSAVE")) {
				EventTracker.trackEvent("2122", "cxnc", null);
			} else if (type.equals("TD_EVENT_ADD")) {
				EventTracker.trackEvent("2121", "cxnc", null);
			}
			break;
		case "033":
			if (type.equals("TD_EVENT_SETSAVE")) {
				EventTracker.trackEvent("2124", "cxnc", null);
			}
			break;
		case "034":
			if (type.equals("TD_EVENT_SETSAVE")) {
				EventTracker.trackEvent("2126", "cxnc", null);
			}
			break;
		default:
			break;
		}
	}

	/**
	 *
	 * 赋值
	 *
	 * @param key
	 */
	public void submitEvent(String key, Button selectBtn) {
		// The top type is derived again from the intent rather than read from the item, so it
		// follows the same extras as the layout.
		EventItemTopType topType = resolveTopType();

		switch (topType) {
		case TYPE_NORMAL:
		case TYPE_SINGLE:
		case TYPE_DISEASE_SINGLE:
		case TYPE_SINGLE_NO_ADD:
		case TYPE_DISEASE_CATTLE_FILE:
		case TYPE_AUXOMETRY:
			// Single-cattle layouts take the cattle number from key and store it with the id from
			// getCattleId; list layouts rely on the top list instead.
			item.getEventMap().put("oxNo", key);
			item.getEventMap().put("oxId", getCattleId(key));
			break;
		default:
			break;
		}

		// Put the corresponding information into the list
		item.putItemToList(topType);

		// With no events to submit, E0154 is reported and sendHandlerMessage(1, true) is sent. No
		// importer runs.
		if (item.getEvents().size() == 0) {
			activity.sendHandlerMessage(2,
					FarmDbManager.getMsgContent("E0154"));
			activity.sendHandlerMessage(1, true);
		} else {
			// Each operation code has its own importer, all given the callback and the built
			// events; codes without a case start no importer and send no message.
			switch (item.getOperationCode()) {
			case "001":
				// Calf registration also gets the activity and passes null as its last argument.
				new CalveAddHandler().registerCalves(activity,
						callback, item.getEvents(), null);
				break;
			case "004":
				new PregnancyCheckImporter().importPregnancyChecks(callback,
						item.getEvents());
				break;
			case "016":
				// The disease importer also receives the bottom-selection flag from the item.
				new DiseaseEventBatch().importDiseaseEvents(
						item.isIfBottomSelected(), callback,
						item.getEvents());
				break;
			case "017":
				new TreatmentEventImporter().importTreatmentEvents(activity, callback,
						item.getEvents());
				break;
			case "024":
				new CureEventImporter().importCureEvents(activity, callback,
						item.getEvents());
				break;
			case "025":
				new PregnancyRecheckImporter().importPregnancyRechecks(callback,
						item.getEvents());
				break;
			case "026":
				new EditCattleInfoHandler().updateCattleInfo(activity,
						callback, item.getEvents());
				break;
			case "003":
				new BreedingImporter().importBreedings(activity, callback,
						item.getEvents());
				break;
			case "022":
				new OtherEventImporter().importOtherEvents(callback,
						item.getEvents());
				break;
			case "027":
				new NoteEventHandler().processNote(callback, item.getEvents());
				break;
			case "028":
				new BatchEventRecorder().batchRecordEvents(callback,
						item.getEvents());
				break;
			case "029":
				new BatchDehornImporter().importDehorning(callback,
						item.getEvents());
				break;
			case "030":
				new QuarantineImporter().importQuarantines(callback,
						item.getEvents());
				break;
			case "031":
				new VaccineEventBatch().importVaccineEvents(callback,
						item.getEvents());
				break;
			case "032":
				new ExtraTeatEventHandler().processExtraTeatCount(callback,
						item.getEvents());
				break;
			case "033":
				new DiscoveryEventImporter().importDiscoveryEvents(callback,
						item.getEvents());
				break;
			case "034":
				new MeasurementEventImporter().importMeasurementEvents(callback,
						item.getEvents());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 具体的操作需要检查项目，所有检查项目应在这里实现
	 */
	public void checkOperation(String title, String content) {
		// Runs after a radio choice; only "干奶类型" has a rule, and every title stores the content as
		// the previous radio value at the end.
		switch (title) {
		case "干奶类型":
			//如果选择舍饲则要显示干奶原因，否则不显示
			if(content.equals("02")){
				// The dry-off reason row is assumed to be child 2 of the event container, so
				// reordering the rows breaks this rule.
				item.getEventContainer().getChildAt(2).setVisibility(View.VISIBLE);
			}
			else{
				// Hiding the row also clears its text and the "干奶原因" value, so a stale reason is
				// not submitted with a hidden row.
				item.getEventContainer().getChildAt(2).setVisibility(View.GONE);
				LinearLayout container = (LinearLayout) item.getEventContainer().getChildAt(2);
				container= (LinearLayout) container.findViewById(R.id.item_deatils);
				TextView tv= (TextView) container.findViewById(R.id.tv_content);
				tv.setText("");
                item.getEventMap().put("干奶原因","");
			}
			break;
		default:
			break;
		}
		item.setPreRadioContent(content);
	}

	/**
	 * 检查提交内容是否合法
	 * @return
	 */
	public boolean validateInput(final String ContentOxNo,
			final SelectedCattleAdapter adapter2) {
		String operationCode = item.getOperationCode();
		List<Map<String, String>> events = item.getEvents();
		Map<String, String> eventMap = item.getEventMap();
		EventItemTopType topType = resolveTopType();
		// 单体录入时需要检查牛号
		boolean needCheckCattle;

		// List and batch layouts skip the per-cattle checks because the cattle come from the top
		// list.
		switch (topType) {
		case TYPE_SINGLE_NEW:
		case TYPE_MULTY:
		case TYPE_BATCH_PROCESS:
		case TYPE_DISEASE_BATCH_PROCESS:
			needCheckCattle = false;
			break;
		case TYPE_NORMAL:
		case TYPE_SINGLE:
		case TYPE_DISEASE_SINGLE:
		case TYPE_SINGLE_NO_ADD:
		case TYPE_DISEASE_CATTLE_FILE:
		case TYPE_AUXOMETRY:

			// Single layouts need a cattle number first and report E0120 filled with the localized
			// field name when it is empty.
			if (ContentOxNo.equals("")) {// 如果是单体则先判断是否输入牛号
				DialogHelper.showContentDialog(activity,
						new String[] { StringUtils.formatMessage(
								FarmDbManager.getMsgContent("E0120"),
								activity.getString(R.string.contentOxNo)) });
				return false;
			}
			// Duplicate-event checking is skipped for "023" and "026"; for the rest a failed
			// checkDuplicateEvent ends validation.
			if (!operationCode.equals("023")
					&& !operationCode.equals("026")
					&& !checkDuplicateEvent(operationCode, ContentOxNo, events,
							activity, eventMap)) {
				return false;
			}
			// fall through
		default:
			// The single layouts fall through to here, so needCheckCattle is true for them and for
			// any type not listed.
			needCheckCattle = true;
			break;
		}

		boolean fromActivity = false;
		String origin = activity.getIntent().getStringExtra("fromActivity");
		// fromActivity is true only for the cattle file page; it lets codes "017" and "024" skip
		// the selected-cattle list check.
		if (origin != null) {
			if (origin.equals("CattleFileActivity")) {
				fromActivity = true;
			}
		}

		switch (operationCode) {
		case "001":
			// 当胎次大于0时产犊日期不能为空
			if (checkCattleNotRegistered(ContentOxNo, activity)
					&& checkFieldFilled("出生日期", eventMap, activity)
					&& checkFieldFilled("入场日期", eventMap, activity)
					&& checkFieldFilled("当前牛舍", eventMap, activity)
					&& checkFieldFilled("当前胎次", eventMap, activity)
					&& (eventMap.get("当前胎次").equals("0")
							|| checkFieldFilled("最近产犊", eventMap, activity))) {
				break;
			}
			return false;
		case "004":
			// E0071 is shown when daysBetween from the entered date to now is negative; this check
			// runs before the filled-in check for the same field.
			if (DateUtils.daysBetween(DateUtils.string2Date(eventMap
					.get("初检日期")), new Date()) < 0) {
				DialogHelper.showContentDialog(activity,
						new String[] { FarmDbManager.getMsgContent("E0071") });
				return false;
			}

			if (checkFieldFilled("初检日期", eventMap, activity)
					&& checkFieldFilled("初检结果", eventMap, activity)) {
				break;
			}
			return false;
		case "016":
			if (DateUtils.daysBetween(DateUtils.string2Date(eventMap
					.get("发病日期")), new Date()) < 0) {
				DialogHelper.showContentDialog(activity,
						new String[] { FarmDbManager.getMsgContent("E0071") });
				return false;
			}

			if ((needCheckCattle && !checkCattleExists(ContentOxNo, activity))
					|| !checkFieldFilled("疾病", eventMap, activity)
					|| !checkFieldFilled("发病日期", eventMap, activity)) {
				return false;
			}
			break;
		case "017":
			// Without the file flag, treatment and cure need a non-empty selected-cattle adapter
			// before the date is checked.
			if (!fromActivity && !checkAdapterNotEmpty(adapter2)) {
				return false;
			}

			if (DateUtils.daysBetween(DateUtils.string2Date(eventMap
					.get("治疗日期")), new Date()) < 0) {
				DialogHelper.showContentDialog(activity,
						new String[] { FarmDbManager.getMsgContent("E0071") });
				return false;
			}

			if ((needCheckCattle && !checkCattleExists(ContentOxNo, activity))
					|| !checkFieldFilled("疾病", eventMap, activity)
					|| !checkFieldFilled("治疗日期", eventMap, activity)) {
				return false;
			}
			break;
		case "024":
			if (!fromActivity && !checkAdapterNotEmpty(adapter2)) {
				return false;
			}

			if (DateUtils.daysBetween(DateUtils.string2Date(eventMap
					.get("治愈日期")), new Date()) < 0) {
				DialogHelper.showContentDialog(activity,
						new String[] { FarmDbManager.getMsgContent("E0071") });
				return false;
			}

			if ((needCheckCattle && !checkCattleExists(ContentOxNo, activity))
					|| !checkFieldFilled("疾病", eventMap, activity)
					|| !checkFieldFilled("治愈日期", eventMap, activity)) {
				return false;
			}
			break;
		case "026":
			if (DateUtils.daysBetween(DateUtils.string2Date(eventMap
					.get("更换日期")), new Date()) < 0) {
				DialogHelper.showContentDialog(activity,
						new String[] { FarmDbManager.getMsgContent("E0071") });
				return false;
			}

			if ((needCheckCattle && !checkCattleExists(ContentOxNo, activity))
					|| !checkChangeDate(ContentOxNo, eventMap)
					|| !checkFieldFilled("更换牛号", eventMap, activity)) {
				return false;
			}
			break;
		case "003":
			if (DateUtils.daysBetween(DateUtils.string2Date(eventMap
					.get("配种时间")), new Date()) < 0) {
				DialogHelper.showContentDialog(activity,
						new String[] { FarmDbManager.getMsgContent("E0071") });
				return false;
			}

			// Breeding uses checkCattleEligible instead of an existence check; frozen semen fields
			// are looked up by their string-resource titles.
			if ((needCheckCattle && !checkCattleEligible(ContentOxNo, activity))
					|| !checkFieldFilled("发情类型", eventMap, activity)
					|| !checkFieldFilled(activity.getString(R.string.contentFrozenNo),
							eventMap, activity)
					|| !checkFieldFilled(activity.getString(R.string.contentFrozenCount),
							eventMap, activity)) {
				return false;
			}
			break;
		case "022":
		case "027":
			if (DateUtils.daysBetween(
					DateUtils.string2Date(eventMap.get("日期")),
					new Date()) < 0) {
				DialogHelper.showContentDialog(
						activity,
						new String[] { FarmDbManager
								.getMsgContent("E0071") });
				return false;
			}
			break;
		// Codes "029" to "033" check only their one required field; the date and cattle checks
		// above do not apply to them.
		case "029":
			if (!checkFieldFilled("去角方式", eventMap, activity)) {
				return false;
			}
			break;
		case "030":
			if (!checkFieldFilled("检疫类型", eventMap, activity)) {
				return false;
			}
			break;
		case "031":
			if (!checkFieldFilled("免疫疾病", eventMap, activity)) {
				return false;
			}
			break;
		case "032":
			if (!checkFieldFilled("副乳个数", eventMap, activity)) {
				return false;
			}
			break;
		case "033":
			if (!checkFieldFilled("盲乳位置", eventMap, activity)) {
				return false;
			}
			break;
		case "034": {
			if (needCheckCattle && !checkCattleExists(ContentOxNo, activity)) {
				return false;
			}
			// Measurement needs at least one of "体重" and "体高"; both empty shows the localized hint
			// and fails.
			if (StringUtils.isEmpty(eventMap.get("体重")) && StringUtils.isEmpty(eventMap.get("体高"))) {
				DialogHelper.showContentDialog(activity, new String[]{activity.getString(R.string.weight_or_height_must_input_one)});
				return false;
			}
			break;
		}
		default:
			break;
		}

		// Codes with no case, and those that pass their checks, are valid.
		return true;
	}

	/**
	 * 取得默认值(根据标题来分配默认值)
	 */
	public String getDefaultValue(String title, Map<String, String> contentMap) {
		// Returns "" except for the three titles below; those may return null when contentMap
		// lacks the key.
		String operationCode = item.getOperationCode();
		String defaultValue = "";
		switch (title) {
		case "来源":
			if (operationCode.equals("档案编辑")) {
				// 编辑时
				defaultValue = contentMap.get(title);
			}
			break;
		case "发情类型":
			// 同期打开
			if (activity.getIntent().getStringExtra("batchProcessSync") != null) {
				// 初始值为同期
				defaultValue = "02";
			}
			break;
		case "性别":
			if (operationCode.equals("018")) {
				// 编辑时
				defaultValue = contentMap.get(title);
			}
			break;
		default:
			break;
		}
		return defaultValue;

	}

	/**
	 * 按照不同的功能情况，赋值事件
	 */
	public void setEventDateTime(Date date, TextView time) {
		String operation_code = item.getOperationCode();

		// eventTime and the shown text always use minute precision, whatever the operation code.
		item.getEventMap().put("eventTime",
				DateUtils.formatDate(date, "yyyy/MM/dd HH:mm"));
		time.setText(DateUtils.formatDate(date, "yyyy/MM/dd HH:mm"));

		// Codes "002" and "003" also store the time under their own title, which validateInput
		// reads back for "配种时间".
		switch (operation_code) {
		case "002":
			item.getEventMap().put("发情时间",
					DateUtils.formatDate(date, "yyyy/MM/dd HH:mm"));
			break;
		case "003":
			item.getEventMap().put("配种时间",
					DateUtils.formatDate(date, "yyyy/MM/dd HH:mm"));
			break;
		default:
			break;
		}
	}

	/**
	 * 元のデータより
	 */
	public void applyResultFlagState(String title, Map<String, String> contentMap, View rightView) {
		// For "最近产犊" the separator three levels up is hidden in every mode, before the resultflag
		// test.
		if(title.equals("最近产犊")){
			//要去掉分隔线
			((View)rightView.getParent().getParent().getParent()).setVisibility(View.GONE);
		}
		// A resultflag other than "0", including a missing one, locks fields taken from existing
		// data.
		if (!"0".equals(contentMap.get("resultflag"))) {

			switch (title) {
			case "入场日期":
				rightView.setEnabled(false);
				break;
			case "出生日期":
				rightView.setEnabled(false);
				break;
			case "父系编号":
				// The sire number is locked only when the stored value differs from "", and a null
				// value also counts as different; the dam number is locked unconditionally.
				if (!"".equals(contentMap.get("父系编号"))) {
					((ClearEditTextNew) rightView).setClearIconVisible(false);
					rightView.setEnabled(false);
				}
				break;
			case "母系编号":
				((ClearEditTextNew) rightView).setClearIconVisible(false);
				rightView.setEnabled(false);
				break;
			case "最近产犊":
				((View)rightView.getParent().getParent()).setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 对事件日期赋值
	 * 
	 * @param date
	 * @param dateText
	 */
	public void setEventDate(Date date, TextView dateText) {
		// The date is stored twice, as eventTime and under the row label found via the
		// grandparent, so checks by title such as "治疗日期" find it.
		item.getEventMap().put("eventTime",
				DateUtils.formatDate(date, "yyyy/MM/dd"));
		dateText.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));

		TextView titleTv = (TextView) ((View) dateText.getParent().getParent())
				.findViewById(R.id.tv_left_title);
		item.getEventMap().put(titleTv.getText().toString(),
				DateUtils.formatDate(date, "yyyy/MM/dd"));
	}

	/**
	 * 处置疾病
	 */
	public void refreshDiseaseSelection(List<FiveParamModel> fiveParamModels,
			SelectedCattleAdapter adapter, Button selectBtn) {

		String operation_code = item.getOperationCode();

		// Only treatment and cure codes use the disease chosen for the cattle; every other code
		// ignores the call.
		switch (operation_code) {
		case "017":
		case "024":
			adapter.setItems(fiveParamModels);

			// With a non-empty selection the first cattle's disease fills the shared disease row:
			// its fifth parameter is shown as content and its fourth becomes diseaseNameCode.
			if (adapter.getItems().size() > 0) {
				selectBtn.setText("重新选择");
				// 添加到上部共通显示
				item.setItemContent(1, fiveParamModels.get(0).getFifthPara(),
						fiveParamModels.get(0).getFifthPara());
				item.getEventMap().put("diseaseNameCode",
						fiveParamModels.get(0).getFourthPara());
			}

			break;
		default:
			break;
		}
	}
	
	/**
	 * 添加牛只信息到上部列表
	 * 
	 * @param currentModel
	 */
	private void addCattleToTopList(CattleModel currentModel) {
		CattleServiceImpl cattleService = new CattleServiceImpl();
		CattleCommonInfo cattleCommonInfo = new CattleCommonInfo(
				currentModel.cattleId, cattleService);

		// Each top-list entry carries the cattle number first, a summary text second and the
		// cattle id third.
		FiveParamModel firstItem = new FiveParamModel();
		firstItem.setFirstPara(currentModel.cattleNo);

		switch (item.getOperationCode()) {
		case "004":
		case "025":
		case "028":
			// Days after breeding of -1 is shown as "-", e.g. 45 gives "配后天数：45".
			String daysAfterBreed = "配后天数："
					+ (cattleCommonInfo.getDaysAfterBreed() == -1 ? "-"
							: cattleCommonInfo.getDaysAfterBreed());
			firstItem.setSecondPara(daysAfterBreed);
			break;
		case "022":
		case "027":
			// 显示繁育状态
			firstItem.setSecondPara("繁育状态：" + cattleCommonInfo.getBreedContent());
			break;
		case "029":
		case "030":
		case "031":
		case "032":
		case "034":
			// 显示月龄
			String age_title = cattleCommonInfo.showAgeTitle();
			String age_content = cattleCommonInfo.showAge();
			firstItem.setSecondPara(CattleStringUtils.groupString(age_title,
					age_content));
			break;
		case "033":
			// 显示生长状态
			String lengthInfo = CattleStringUtils.groupString("生长状态",
					cattleCommonInfo.showGrowthSt());
			firstItem.setSecondPara(lengthInfo);
			break;
		// Codes without a summary leave the second parameter unset.
		default:
			break;
		}

		firstItem.setThirdPara(currentModel.cattleId);

		// The entry is added through the item so the top list and its adapter stay in step.
		item.addItemToTopList(firstItem);
	}

	/**
	 * 取得操作项目的日期
	 * 
	 * @return
	 */
	private String getEventDate() {
		// Picks the date field used by the operation check in addCattleByNo; codes other than
		// those listed return "".
		String eventDate = "";
		switch (item.getOperationCode()) {
		case "004":
			eventDate = item.getEventMap().get("初检日期");
			break;
		case "025":
			eventDate = item.getEventMap().get("复检日期");
			break;
		case "022":
		case "027":
			eventDate = item.getEventMap().get("日期");
			break;
		default:
			eventDate = "";
			break;
		}

		return eventDate;
	}

	/**
	 * 根据主界面不同取得推荐文本
	 * 
	 * @return
	 */
	private String getSelectHint() {
		// Hint text shown on the select button after exitPage resets the page; only "017" has its
		// own wording.
		String caption = "";

		switch (item.getOperationCode()) {
		case "017":
			caption = "选择病牛";
			break;
		default:
			caption = "选择牛只";
		}

		return caption;
	}

	
}
