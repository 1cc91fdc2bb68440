/*
 * Checks a batch of cattle against one recorded operation (auscultation, blind quarter, generic
 * operation, disease input or data sync) and folds each animal's outcome into one result. The
 * auscultation, blind-quarter and operateCheck methods first reject an empty code argument and a
 * date whose longOfDateWithoutTime value is later than the no-argument one. They then loop over
 * the cattle IDs, build a CattleCommonInfo from each ID and the passed CattleService, and hand the
 * per-animal rule to it. Failures become lines "牛号：label，message" joined by "<BR>", with the final
 * "<BR>" cut off, and are set on the returned OperationChecker. syncCheck follows the same flow
 * with no code or date test, and webSyncCheck returns failures as a map keyed by cattle ID.
 */
package com.privizo.utils.business;

import com.privizo.innobase.service.CattleService;
import com.privizo.innobase.service.MessageService;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The check methods read no instance state; each takes its CattleService and MessageService as
 * arguments, so one instance can serve any number of calls.
 */
public class CattleBatchCheck {

    /**
     * Reached only through getCattleService and setCattleService; none of the check methods read
     * it, and they use their own cattleService parameter instead.
     */
    private CattleService cattleService;

    /**
     * 听诊
     *
     * @param cattleService
     * @param lstCattleNo
     * @param cattleNos
     * @param auscultationLocationSn
     * @param inspectDate
     * @param inspector
     * @param messageService
     * @return
     */
    public OperationChecker checkAuxometry(CattleService cattleService,
            List<String> lstCattleNo, List<String> cattleNos,
            String auscultationLocationSn, Date inspectDate, String inspector,
            MessageService messageService) {

        // Result for the whole batch; only the error branches below change it, so a batch in which
        // every animal passes is returned as constructed here.
        OperationChecker retOperationChecker = new OperationChecker(
                messageService);

        // An empty or null location serial stops the check before the date is examined or any
        // animal is loaded.
        if (StringUtils.isEmpty(auscultationLocationSn)) {
            retOperationChecker.setERROR();
            retOperationChecker.setMessage("无法识别的操作。");
        } else {

            // 判断是否是未来时间
            if (inspectDate == null
                    || (DateUtils.longOfDateWithoutTime(inspectDate) <= DateUtils
                            .longOfDateWithoutTime())) {

                // Collects one "<BR>"-terminated line per failing or missing animal; being
                // non-empty after the loop is the only thing that turns the batch result into an
                // error.
                StringBuffer sbCheckCattle = new StringBuffer();

                // lstCattleNo drives the loop; when cattleNos is given it is read at the same
                // index, so it must be at least as long as lstCattleNo and in the same order, or
                // get(i) throws IndexOutOfBoundsException.
                for (int i = 0; i < lstCattleNo.size(); i++) {
                    OperationChecker operationChecker = new OperationChecker(
                            OperationChecker.CHK_OK, "");

                    // A fresh CattleCommonInfo is built for every ID, so an ID that appears twice
                    // in lstCattleNo is checked, and reported, twice.
                    CattleCommonInfo cattleCommonInfo = new CattleCommonInfo(
                            lstCattleNo.get(i), cattleService);

                    // Whether the animal exists is decided by getCattleInfo() returning non-null;
                    // only then is the per-animal auscultation rule run.
                    if (cattleCommonInfo != null
                            && cattleCommonInfo.getCattleInfo() != null) {

                        // 牛只存在的场合
                        operationChecker = cattleCommonInfo.checkAuxometry(
                                auscultationLocationSn, inspectDate, inspector,
                                messageService);

                        // Non-error results add nothing to the buffer, so their messages never
                        // reach the batch result.
                        if (operationChecker.isERROR()) {

                            // The label prefers the caller's display number at the same index;
                            // without cattleNos it falls back to the number held by
                            // CattleCommonInfo.
                            if (cattleNos != null) {

                                sbCheckCattle
                                        .append("牛号：")
                                        .append(cattleNos.get(i))
                                        .append("，")
                                        .append(operationChecker.getMessage())
                                        .append(StringUtils.STR_WRAP_HTML);
                            } else {
                                sbCheckCattle
                                        .append("牛号：")
                                        .append(cattleCommonInfo.getCattleNo())
                                        .append("，")
                                        .append(operationChecker.getMessage())
                                        .append(StringUtils.STR_WRAP_HTML);
                            }
                        }
                    } else {

                        // Unknown ID with display numbers present: the line reads
                        // "牛号：label，牛只不存在".
                        if (cattleNos != null) {

                            sbCheckCattle.append("牛号：").append(cattleNos.get(i))
                                    .append("，").append("牛只不存在")
                                    .append(StringUtils.STR_WRAP_HTML);
                        } else {
                            // Without cattleNos there is no number to show for a missing animal,
                            // so the line is just "牛只不存在" with no "牛号：" prefix.
                            sbCheckCattle.append("牛只不存在").append(
                                    StringUtils.STR_WRAP_HTML);
                        }
                    }
                }

                // Example: animal A fails with "X" and B is missing, so the buffer is
                // "牛号：A，X<BR>牛号：B，牛只不存在<BR>"; cutting length−4 removes exactly the last
                // 4-character "<BR>" and keeps the inner one as a separator.
                if (sbCheckCattle.length() > 0) {
                    retOperationChecker.setERROR();
                    retOperationChecker.setMessage(sbCheckCattle.toString()
                            .substring(0, sbCheckCattle.length() - 4));
                }
            } else {
                // Reached when the date is non-null and its longOfDateWithoutTime value is greater
                // than DateUtils.longOfDateWithoutTime(); a null date always passes that test. No
                // animal is loaded in this branch.
                retOperationChecker.setERROR();
                retOperationChecker.setMessage("不能录入未来日期。");
            }
        }

        return retOperationChecker;

    }

    /**
     * 盲乳区检查
     *
     * @param cattleService
     * @param lstCattleNo
     * @param cattleNos
     * @param blindMilkLocation
     * @param LocationDate
     * @param Status
     * @param messageService
     * @return
     */
    public OperationChecker checkBlindMilkLocation(CattleService cattleService,
            List<String> lstCattleNo, List<String> cattleNos,
            String blindMilkLocation, Date LocationDate, String Status,
            MessageService messageService) {

        // Built from messageService as in checkAuxometry; the batch flow that follows is the same,
        // with CattleCommonInfo.checkBlindMilkLocation as the per-animal rule.
        OperationChecker retOperationChecker = new OperationChecker(
                messageService);

        // An empty blind-quarter location is rejected as an unrecognised operation before the date
        // or any animal is looked at.
        if (StringUtils.isEmpty(blindMilkLocation)) {
            retOperationChecker.setERROR();
            retOperationChecker.setMessage("无法识别的操作。");
        } else {

            // 判断是否是未来时间
            if (LocationDate == null
                    || (DateUtils.longOfDateWithoutTime(LocationDate) <= DateUtils
                            .longOfDateWithoutTime())) {

                StringBuffer sbCheckCattle = new StringBuffer();

                // Same index pairing with cattleNos as in checkAuxometry; blindMilkLocation,
                // LocationDate and Status are passed unchanged to every animal.
                for (int i = 0; i < lstCattleNo.size(); i++) {
                    OperationChecker operationChecker = new OperationChecker(
                            OperationChecker.CHK_OK, "");

                    CattleCommonInfo cattleCommonInfo = new CattleCommonInfo(
                            lstCattleNo.get(i), cattleService);

                    // Only animals whose getCattleInfo() is non-null get the blind-quarter rule;
                    // others are reported as missing below.
                    if (cattleCommonInfo != null
                            && cattleCommonInfo.getCattleInfo() != null) {

                        // 牛只存在的场合
                        operationChecker = cattleCommonInfo
                                .checkBlindMilkLocation(blindMilkLocation,
                                        LocationDate, Status, messageService);

                        if (operationChecker.isERROR()) {

                            if (cattleNos != null) {

                                sbCheckCattle
                                        .append("牛号：")
                                        .append(cattleNos.get(i))
                                        .append("，")
                                        .append(operationChecker.getMessage())
                                        .append(StringUtils.STR_WRAP_HTML);
                            } else {
                                sbCheckCattle
                                        .append("牛号：")
                                        .append(cattleCommonInfo.getCattleNo())
                                        .append("，")
                                        .append(operationChecker.getMessage())
                                        .append(StringUtils.STR_WRAP_HTML);
                            }
                        }
                    } else {

                        if (cattleNos != null) {

                            sbCheckCattle.append("牛号：").append(cattleNos.get(i))
                                    .append("，").append("牛只不存在")
                                    .append(StringUtils.STR_WRAP_HTML);
                        } else {
                            sbCheckCattle.append("牛只不存在").append(
                                    StringUtils.STR_WRAP_HTML);
                        }
                    }
                }

                // Trims the trailing "<BR>" so the message ends with the last animal's text.
                if (sbCheckCattle.length() > 0) {
                    retOperationChecker.setERROR();
                    retOperationChecker.setMessage(sbCheckCattle.toString()
                            .substring(0, sbCheckCattle.length() - 4));
                }
            } else {
                // Future-date rejection: LocationDate's longOfDateWithoutTime value exceeds the
                // no-argument one.
                retOperationChecker.setERROR();
                retOperationChecker.setMessage("不能录入未来日期。");
            }
        }

        return retOperationChecker;

    }

    public CattleService getCattleService() {
        return cattleService;
    }

    /**
     * Short form with no display numbers and no detail; passes cattleNos as null, so failing
     * animals are labelled by getCattleNo() and missing ones show only "牛只不存在".
     */
    public OperationChecker operateCheck(CattleService cattleService,
            List<String> lstCattleNo, String operateCode, Date sheetDate,
            String note, MessageService messageService) {

        return operateCheck(cattleService, lstCattleNo, null, operateCode,
                sheetDate, note, messageService);
    }

    /**
     * Single detail without display numbers; routes to the detail overload, which runs the
     * disease-input check rather than the generic operation check.
     */
    public OperationChecker operateCheck(CattleService cattleService,
            List<String> lstCattleNo, String operateCode, Date sheetDate,
            String detail, String note, MessageService messageService) {

        return operateCheck(cattleService, lstCattleNo, null, operateCode,
                sheetDate, detail, note, messageService);
    }

    /**
     * Per-animal details without display numbers; routes to the list overload, where
     * details.get(i) pairs each detail with lstCattleNo by index.
     */
    public OperationChecker operateCheck(CattleService cattleService,
            List<String> lstCattleNo, String operateCode, Date sheetDate,
            List<String> details, String note, MessageService messageService) {

        return operateCheck(cattleService, lstCattleNo, null, operateCode,
                sheetDate, details, note, messageService);
    }

    /**
     * Generic operation check: same batch flow, with CattleCommonInfo.operateCheck(operateCode,
     * sheetDate, note, messageService) as the per-animal rule.
     */
    public OperationChecker operateCheck(CattleService cattleService,
            List<String> lstCattleNo, List<String> cattleNos,
            String operateCode, Date sheetDate, String note,
            MessageService messageService) {

        // Unlike the auscultation and blind-quarter methods, the batch result here starts as an
        // explicit CHK_OK with an empty message.
        OperationChecker retOperationChecker = new OperationChecker(
                OperationChecker.CHK_OK, "");

        // An empty operateCode ends the check at once with the unrecognised-operation message.
        if (StringUtils.isEmpty(operateCode)) {
            retOperationChecker.setERROR();
            retOperationChecker.setMessage("无法识别的操作。");
        } else {

            // 判断是否是未来时间
            if (sheetDate == null
                    || (DateUtils.longOfDateWithoutTime(sheetDate) <= DateUtils
                            .longOfDateWithoutTime())) {

                StringBuffer sbCheckCattle = new StringBuffer();

                // cattleNos, when non-null, is indexed in step with lstCattleNo, so both lists
                // must line up.
                for (int i = 0; i < lstCattleNo.size(); i++) {
                    OperationChecker operationChecker = new OperationChecker(
                            OperationChecker.CHK_OK, "");

                    CattleCommonInfo cattleCommonInfo = new CattleCommonInfo(
                            lstCattleNo.get(i), cattleService);

                    // Missing animals skip operateCheck entirely and are reported with the fixed
                    // "牛只不存在" text.
                    if (cattleCommonInfo != null
                            && cattleCommonInfo.getCattleInfo() != null) {

                        // 牛只存在的场合
                        operationChecker = cattleCommonInfo.operateCheck(
                                operateCode, sheetDate, note, messageService);

                        if (operationChecker.isERROR()) {

                            if (cattleNos != null) {

                                sbCheckCattle
                                        .append("牛号：")
                                        .append(cattleNos.get(i))
                                        .append("，")
                                        .append(operationChecker.getMessage())
                                        .append(StringUtils.STR_WRAP_HTML);
                            } else {
                                sbCheckCattle
                                        .append("牛号：")
                                        .append(cattleCommonInfo.getCattleNo())
                                        .append("，")
                                        .append(operationChecker.getMessage())
                                        .append(StringUtils.STR_WRAP_HTML);
                            }
                        }
                    } else {

                        if (cattleNos != null) {

                            sbCheckCattle.append("牛号：").append(cattleNos.get(i))
                                    .append("，").append("牛只不存在")
                                    .append(StringUtils.STR_WRAP_HTML);
                        } else {
                            sbCheckCattle.append("牛只不存在").append(
                                    StringUtils.STR_WRAP_HTML);
                        }
                    }
                }

                // Same final trim of the trailing "<BR>" as in the other batch methods.
                if (sbCheckCattle.length() > 0) {
                    retOperationChecker.setERROR();
                    retOperationChecker.setMessage(sbCheckCattle.toString()
                            .substring(0, sbCheckCattle.length() - 4));
                }
            } else {
                // Rejects a sheetDate later than the no-argument longOfDateWithoutTime() value; no
                // animal is loaded.
                retOperationChecker.setERROR();
                retOperationChecker.setMessage("不能录入未来日期。");
            }
        }

        return retOperationChecker;
    }

    /**
     * Disease-input check in which the single detail string is shared by every animal;
     * checkDiseaseInput takes detail, sheetDate, operateCode and note in that order, unlike the
     * argument order of this method.
     */
    public OperationChecker operateCheck(CattleService cattleService,
            List<String> lstCattleNo, List<String> cattleNos,
            String operateCode, Date sheetDate, String detail, String note,
            MessageService messageService) {

        OperationChecker retOperationChecker = new OperationChecker(
                OperationChecker.CHK_OK, "");

        // An empty operateCode is rejected before the date test, so a future date with an empty
        // code reports only the unrecognised-operation message.
        if (StringUtils.isEmpty(operateCode)) {
            retOperationChecker.setERROR();
            retOperationChecker.setMessage("无法识别的操作。");
        } else {

            // 判断是否是未来时间
            if (sheetDate == null
                    || (DateUtils.longOfDateWithoutTime(sheetDate) <= DateUtils
                            .longOfDateWithoutTime())) {

                StringBuffer sbCheckCattle = new StringBuffer();

                for (int i = 0; i < lstCattleNo.size(); i++) {
                    OperationChecker operationChecker = new OperationChecker(
                            OperationChecker.CHK_OK, "");

                    CattleCommonInfo cattleCommonInfo = new CattleCommonInfo(
                            lstCattleNo.get(i), cattleService);

                    // Existing animals get checkDiseaseInput; unknown IDs fall through to the
                    // missing-animal lines.
                    if (cattleCommonInfo != null
                            && cattleCommonInfo.getCattleInfo() != null) {

                        // 牛只存在的场合
                        operationChecker = cattleCommonInfo.checkDiseaseInput(
                                detail, sheetDate, operateCode, note,
                                messageService);

                        if (operationChecker.isERROR()) {

                            if (cattleNos != null) {

                                sbCheckCattle
                                        .append("牛号：")
                                        .append(cattleNos.get(i))
                                        .append("，")
                                        .append(operationChecker.getMessage())
                                        .append(StringUtils.STR_WRAP_HTML);
                            } else {
                                sbCheckCattle
                                        .append("牛号：")
                                        .append(cattleCommonInfo.getCattleNo())
                                        .append("，")
                                        .append(operationChecker.getMessage())
                                        .append(StringUtils.STR_WRAP_HTML);
                            }
                        }
                    } else {

                        if (cattleNos != null) {

                            sbCheckCattle.append("牛号：").append(cattleNos.get(i))
                                    .append("，").append("牛只不存在")
                                    .append(StringUtils.STR_WRAP_HTML);
                        } else {
                            sbCheckCattle.append("牛只不存在").append(
                                    StringUtils.STR_WRAP_HTML);
                        }
                    }
                }

                // The batch fails if even one animal produced a line; passing animals do not
                // offset failures.
                if (sbCheckCattle.length() > 0) {
                    retOperationChecker.setERROR();
                    retOperationChecker.setMessage(sbCheckCattle.toString()
                            .substring(0, sbCheckCattle.length() - 4));
                }
            } else {
                retOperationChecker.setERROR();
                retOperationChecker.setMessage("不能录入未来日期。");
            }
        }

        return retOperationChecker;
    }

    /**
     * Disease-input check where each animal carries its own detail, taken from details at the
     * animal's index.
     */
    public OperationChecker operateCheck(CattleService cattleService,
            List<String> lstCattleNo, List<String> cattleNos,
            String operateCode, Date sheetDate, List<String> details,
            String note, MessageService messageService) {

        OperationChecker retOperationChecker = new OperationChecker(
                OperationChecker.CHK_OK, "");

        if (StringUtils.isEmpty(operateCode)) {
            retOperationChecker.setERROR();
            retOperationChecker.setMessage("无法识别的操作。");
        } else {

            // 判断是否是未来时间
            if (sheetDate == null
                    || (DateUtils.longOfDateWithoutTime(sheetDate) <= DateUtils
                            .longOfDateWithoutTime())) {

                StringBuffer sbCheckCattle = new StringBuffer();

                for (int i = 0; i < lstCattleNo.size(); i++) {
                    OperationChecker operationChecker = new OperationChecker(
                            OperationChecker.CHK_OK, "");

                    CattleCommonInfo cattleCommonInfo = new CattleCommonInfo(
                            lstCattleNo.get(i), cattleService);

                    // details.get(i) is read only for animals that exist, so a missing animal
                    // never touches its detail; a null details list throws NullPointerException as
                    // soon as an existing animal is reached.
                    if (cattleCommonInfo != null
                            && cattleCommonInfo.getCattleInfo() != null) {

                        // 牛只存在的场合
                        operationChecker = cattleCommonInfo.checkDiseaseInput(
                                details.get(i), sheetDate, operateCode, note,
                                messageService);

                        if (operationChecker.isERROR()) {

                            if (cattleNos != null) {

                                sbCheckCattle
                                        .append("牛号：")
                                        .append(cattleNos.get(i))
                                        .append("，")
                                        .append(operationChecker.getMessage())
                                        .append(StringUtils.STR_WRAP_HTML);
                            } else {
                                sbCheckCattle
                                        .append("牛号：")
                                        .append(cattleCommonInfo.getCattleNo())
                                        .append("，")
                                        .append(operationChecker.getMessage())
                                        .append(StringUtils.STR_WRAP_HTML);
                            }
                        }
                    } else {

                        if (cattleNos != null) {

                            sbCheckCattle.append("牛号：").append(cattleNos.get(i))
                                    .append("，").append("牛只不存在")
                                    .append(StringUtils.STR_WRAP_HTML);
                        } else {
                            sbCheckCattle.append("牛只不存在").append(
                                    StringUtils.STR_WRAP_HTML);
                        }
                    }
                }

                // Same trim of the final 4-character "<BR>"; the joined message lists failures in
                // lstCattleNo order.
                if (sbCheckCattle.length() > 0) {
                    retOperationChecker.setERROR();
                    retOperationChecker.setMessage(sbCheckCattle.toString()
                            .substring(0, sbCheckCattle.length() - 4));
                }
            } else {
                // Future-date rejection for the per-animal-detail variant; details are never read
                // in this case.
                retOperationChecker.setERROR();
                retOperationChecker.setMessage("不能录入未来日期。");
            }
        }

        return retOperationChecker;
    }

    public void setCattleService(CattleService cattleService) {
        this.cattleService = cattleService;
    }

    /**
     * 数据同步检查 单位为每个牛只
     *
     * @param cattleService
     * @param messageService
     * @param list
     * @param cattleNos
     * @return
     */
    public OperationChecker syncCheck(CattleService cattleService,
            MessageService messageService, List<String> list,
            List<String> cattleNos, String chgSource) {

        // No code or date checks here: a null or empty list returns this OK result unchanged.
        OperationChecker retOperationChecker = new OperationChecker(
                OperationChecker.CHK_OK, "");

        if (list != null && list.size() > 0) {

            StringBuffer sbCheckCattle = new StringBuffer();

            // list holds the cattle IDs; cattleNos, when used, is read at the same index.
            for (int i = 0; i < list.size(); i++) {

                String cattleID = list.get(i);

                CattleCommonInfo cattleCommonInfo = new CattleCommonInfo(
                        cattleID, cattleService);

                if (cattleCommonInfo != null
                        && cattleCommonInfo.getCattleInfo() != null) {

                    OperationChecker operationChecker = new OperationChecker(
                            OperationChecker.CHK_OK, "");

                    // chgSource is passed unchanged to every animal's sync check.
                    operationChecker = cattleCommonInfo.syncCheck(
                            messageService, chgSource);

                    if (operationChecker.isERROR()) {

                        // Unlike the other batch methods, an empty cattleNos list is treated like
                        // null, so labels fall back to getCattleNo() instead of failing on get(i).
                        if (cattleNos != null && cattleNos.size() > 0) {
                            sbCheckCattle
                                    .append("牛号：")
                                    .append(cattleNos.get(i))
                                    .append("，")
                                    .append(operationChecker.getMessage())
                                    .append(StringUtils.STR_WRAP_HTML);
                        } else {
                            sbCheckCattle
                                    .append("牛号：")
                                    .append(cattleCommonInfo.getCattleNo())
                                    .append("，")
                                    .append(operationChecker.getMessage())
                                    .append(StringUtils.STR_WRAP_HTML);
                        }
                    }
                } else {
                    // The missing-animal text is looked up from messageService under ID "E0069"
                    // rather than the fixed "牛只不存在".
                    if (cattleNos != null && cattleNos.size() > 0) {
                        sbCheckCattle
                                .append("牛号：")
                                .append(cattleNos.get(i))
                                .append("，")
                                .append(messageService
                                        .getMessageByMessageId("E0069"))
                                .append(StringUtils.STR_WRAP_HTML);
                    } else {
                        // Without display numbers the line is the looked-up message alone, with no
                        // "牛号：" prefix.
                        sbCheckCattle
                                .append(
                                        messageService
                                                .getMessageByMessageId("E0069"))
                                .append(StringUtils.STR_WRAP_HTML);
                    }
                }
            }

            // Same removal of the final "<BR>" so the joined message ends with the last failure's
            // text.
            if (sbCheckCattle.length() > 0) {
                retOperationChecker.setERROR();
                retOperationChecker.setMessage(sbCheckCattle.toString()
                        .substring(0, sbCheckCattle.length() - 4));
            }
        }

        return retOperationChecker;

    }

    /**
     * web数据同步检查 单位为每个牛只
     *
     * @param cattleService
     * @param messageService
     * @param list
     * @return
     */
    public LinkedHashMap<String, String> webSyncCheck(
            CattleService cattleService, MessageService messageService,
            List<String> list, String chgSource) {

        // Keys are cattle IDs from list and values are failure messages; LinkedHashMap keeps them
        // in list order, and an ID listed twice keeps its first position while the later message
        // replaces the earlier one.
        LinkedHashMap<String, String> lMap = new LinkedHashMap<String, String>();

        // A null or empty list yields an empty map, the same result as a batch with no failures.
        if (list != null && list.size() > 0) {
            String cattleID;

            for (int i = 0; i < list.size(); i++) {
                cattleID = list.get(i);

                CattleCommonInfo cattleCommonInfo = new CattleCommonInfo(
                        cattleID, cattleService);

                // Existence is judged by getCattleInfo() as in syncCheck, and the same per-animal
                // syncCheck with chgSource is run.
                if (cattleCommonInfo != null
                        && cattleCommonInfo.getCattleInfo() != null) {

                    OperationChecker operationChecker = new OperationChecker(
                            OperationChecker.CHK_OK, "");

                    operationChecker = cattleCommonInfo.syncCheck(
                            messageService, chgSource);

                    // Only failures are stored; passing animals leave no entry in the map.
                    if (operationChecker.isERROR()) {
                        lMap.put(cattleID, operationChecker.getMessage());
                    }
                } else {
                    // Missing animals map to the "E0069" message, keyed by the raw ID since no
                    // display number is available here.
                    lMap.put(cattleID, messageService
                            .getMessageByMessageId("E0069"));
                }
            }
            // Both branches return the same map instance, whether or not it holds entries.
            return lMap;
        } else {
            return lMap;
        }
    }
}
