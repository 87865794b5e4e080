/*
 * Converts bookkeeping data to and from single-sheet .xlsx workbooks through Apache POI, reading
 * and writing through the content resolver at a caller-supplied Uri. The export methods build a
 * list of column-index-to-value maps (header row first), then write every value as a text cell.
 * importAccounts reads a five-column sheet back into KAccount rows through AccountDao. importTasks
 * reads one encrypted cell and restores AppSettings values and MineTask rows from its
 * pipe-separated fields. Import methods return status codes rather than throwing: 0 for an
 * unreadable sheet or wrong column count, 1 for a header mismatch, -1 for a bad cell or payload, 2
 * for success.
 */
package app.chart;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symevik.ninerecord.bean.KAccount;
import com.symevik.ninerecord.bean.KClassify;
import com.symevik.ninerecord.bean.MineTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import app.database.AccountDao;
import app.database.TaskDao;
import app.util.AssetUtil;

public class ExcelTransfer {

    /**
     * Both import methods reassign these on every call and share them; the export methods use
     * their own local workbook.
     */
    InputStream inputStream;
    Workbook workbook;
    List<Map<Integer,Object>> rows = new ArrayList<>();

    /**
     * Normalises a cell for the import parsers. Null, blank and error cells give "". Dates give
     * "yyyy-MM-dd". Other numbers give Double's string form, so 12.5 becomes "12.5" and 0 becomes
     * "0.0". Booleans stay Boolean, so a caller casting the result to String only gets strings for
     * non-boolean cells.
     */
    private static Object cellValue(Cell cell) {
        Object value = "";
        if (cell != null) {
            switch (cell.getCellType()) {
                case STRING:
                    value = cell.getStringCellValue();
                    break;

                case FORMULA:
                    // A formula cell is read through its cached numeric or date value, never its
                    // formula text.
                    if (DateUtil.isCellDateFormatted(cell)) {
                        value = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(cell.getDateCellValue());
                    } else {
                        value = String.valueOf(cell.getNumericCellValue());
                    }
                    break;

                case NUMERIC:
                    if (DateUtil.isCellDateFormatted(cell)) {
                        value = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(cell.getDateCellValue());
                    } else {
                        value = String.valueOf(cell.getNumericCellValue());
                    }
                    break;

                case BOOLEAN:
                    value = cell.getBooleanCellValue();
                    break;

                default: break;
            }
        }
        return value;
    }

    /**
     * Exports every account of the given type with the same five-column layout that importAccounts
     * checks for. Columns are use, category, signed amount in yuan, date, and creation time. A
     * trailing summary row is added when there is at least one account.
     */
    public void exportAccounts(Context context, Uri uri, String accountsSum, int type) {
        List<Map<Integer,Object>> rows = new ArrayList<>();
        Map<Integer,Object> head = new HashMap<>();
        List<KAccount> kAccountList = new AccountDao(context).listByType(type);
        StringBuffer kcNames = new StringBuffer();
        // Lists each account's category in the header hint, one entry per account, so repeated
        // categories appear repeatedly.
        for(int i=0;i<kAccountList.size();i++){
            kcNames.append(kAccountList.get(i).getKcName());
            if(i!=kAccountList.size()-1){
                kcNames.append(",");
            }
        }
        head.put(0,"用途");
        head.put(1,"分类("+kcNames.toString()+")");
        head.put(2,"金额(单位：元，保留两位小数)");
        head.put(3,"日期(格式:2023-06-23)");
        head.put(4,"时间(可填0，0表示使用当前时间,-1表示统计)");
        rows.add(head);
        for(int i=0;i<kAccountList.size();i++){
            KAccount kAccount = kAccountList.get(i);
            Map<Integer,Object> content = new HashMap<>();
            // Type 0 gets a "+" prefix and any other type gets "-". On import the sign is stripped
            // with Math.abs and the type comes from the caller instead.
            if(kAccount.getType() == 0){
                content.put(0,kAccount.getKaUse());
                content.put(1,kAccount.getKcName());
                // Amounts are stored in cents: 1250 becomes 12.5 and is written as "+12.5".
                content.put(2,"+"+(kAccount.getKaAmount()*1.00/100.00));
                content.put(3,kAccount.getDate());
                content.put(4,kAccount.getCreateTime());
            }else{
                content.put(0,kAccount.getKaUse());
                content.put(1,kAccount.getKcName());
                content.put(2,"-"+(kAccount.getKaAmount()*1.00/100.00));
                content.put(3,kAccount.getDate());
                content.put(4,kAccount.getCreateTime());
            }
            rows.add(content);
        }
        // The summary row is only present when there are data rows. Its -1 in the time column
        // marks it, and importAccounts skips the sheet's last row on that basis.
        if(kAccountList.size()>0) {
            Map<Integer, Object> summary = new HashMap<>();
            summary.put(0, "");
            summary.put(1, "");
            summary.put(2, "(统计)" + accountsSum);
            summary.put(3, "");
            summary.put(4, -1);
            rows.add(summary);
        }
        try {
            Workbook workbook = new XSSFWorkbook();
            Sheet sheet = workbook.createSheet((WorkbookUtil.createSafeSheetName("途九记记账")));
            // The header fixes the width at five columns, so every row is written with exactly
            // five cells.
            int columnCount = rows.get(0).size();
            for (int i = 0; i < rows.size(); i++) {
                Row row = sheet.createRow(i);
                Map<Integer, Object> rowValues = rows.get(i);
                for (int column = 0; column < columnCount; column++) {
                    Cell cell = row.createCell(column);
                    // Every value, numbers included, is stored as a text cell through string
                    // concatenation; a missing key becomes the text "null".
                    cell.setCellValue(rowValues.get(column) + "");
                }
            }
            // The workbook is only written after all rows are built. The success toast appears
            // only if writing and closing finish without an exception.
            OutputStream outputStream = context.getContentResolver().openOutputStream(uri);
            workbook.write(outputStream);
            outputStream.flush();
            outputStream.close();
            Toast.makeText(context,"另存成功",Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // On any failure there is no toast and no return value, so the caller cannot tell a
            // failed export from a successful one.
            e.printStackTrace();
        }
    }

    /**
     * Exports a list the caller has already selected, with a fixed category hint in the header.
     * Unlike exportAccounts, it writes unsigned amounts.
     */
    public void exportAccountsDetailed(Context context, Uri uri, ArrayList<KAccount> kAccountList, String accountsSum) {
        List<Map<Integer,Object>> rows = new ArrayList<>();
        Map<Integer,Object> head = new HashMap<>();
        head.put(0,"用途");
        head.put(1,"分类(电商, 外卖, 交通, 医疗, 居住, 还款, 商超, 娱乐, 餐饮)");
        head.put(2,"金额(单位：元，保留两位小数)");
        head.put(3,"日期(格式:2023-06-23)");
        head.put(4,"时间(可填0，0表示使用当前时间,-1表示统计)");
        rows.add(head);
        for(int i=0;i<kAccountList.size();i++){
            KAccount kAccount = kAccountList.get(i);
            Map<Integer,Object> content = new HashMap<>();
            content.put(0,kAccount.getKaUse());
            content.put(1,kAccount.getKcName());
            // Divides cents by 100.0 without a sign: 1250 becomes 12.5 and is still written as
            // text "12.5".
            content.put(2,kAccount.getKaAmount()/100.0);
            content.put(3,kAccount.getDate());
            content.put(4,kAccount.getCreateTime());
            rows.add(content);
        }
        if(kAccountList.size()>0) {
            Map<Integer, Object> summary = new HashMap<>();
            summary.put(0, "");
            summary.put(1, "");
            summary.put(2, "(统计)" + accountsSum);
            summary.put(3, "");
            summary.put(4, -1);
            rows.add(summary);
        }
        try {
            Workbook workbook = new XSSFWorkbook();
            Sheet sheet = workbook.createSheet((WorkbookUtil.createSafeSheetName("途九记记账")));
            int columnCount = rows.get(0).size();
            for (int i = 0; i < rows.size(); i++) {
                Row row = sheet.createRow(i);
                Map<Integer, Object> rowValues = rows.get(i);
                for (int column = 0; column < columnCount; column++) {
                    Cell cell = row.createCell(column);
                    cell.setCellValue(rowValues.get(column) + "");
                    System.out.println(rowValues.get(column)+"\n");
                }

            }
            OutputStream outputStream = context.getContentResolver().openOutputStream(uri);
            workbook.write(outputStream);
            outputStream.flush();
            outputStream.close();
            Toast.makeText(context,"另存成功",Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a two-row, one-column sheet: a "任务" header and the caller's task string. This is the
     * exact shape importTasks requires.
     */
    public void exportTask(Context context, Uri uri, String taskData) {
        List<Map<Integer,Object>> rows = new ArrayList<>();
        Map<Integer,Object> head = new HashMap<>();
        head.put(0,"任务");
        rows.add(head);
        Map<Integer,Object> content = new HashMap<>();
        content.put(0,taskData);
        rows.add(content);
        try {
            Workbook workbook = new XSSFWorkbook();
            Sheet sheet = workbook.createSheet((WorkbookUtil.createSafeSheetName("途九记任务")));
            int columnCount = rows.get(0).size();
            for (int i = 0; i < rows.size(); i++) {
                Row row = sheet.createRow(i);
                Map<Integer, Object> rowValues = rows.get(i);
                for (int column = 0; column < columnCount; column++) {
                    Cell cell = row.createCell(column);
                    cell.setCellValue(rowValues.get(column) + "");
                    System.out.println(rowValues.get(column)+"\n");
                }

            }
            OutputStream outputStream = context.getContentResolver().openOutputStream(uri);
            workbook.write(outputStream);
            outputStream.flush();
            outputStream.close();
            Toast.makeText(context,"另存成功",Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //type:支出  or  收入
    public int importAccounts(Context context, Uri uri, String title, int type) {
        // Returns 0 on an unreadable file, a header width other than five, or any unhandled parse
        // error. Returns 1 when the header names do not match, -1 when a cell cannot be read, and
        // 2 after all rows are inserted. Rows inserted before a failure are not removed here.
        AccountDao accountDao = new AccountDao(context);
        boolean headerMatches = true;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            workbook = new XSSFWorkbook(inputStream);
            Sheet sheet = workbook.getSheetAt(0);
            Row row = sheet.getRow(0);
            // Counts only non-empty header cells, so a sheet with extra or missing header titles
            // is rejected with 0.
            int columnCount = row.getPhysicalNumberOfCells();
            if(columnCount!=5){
                return 0;
            }
            String value = (String) cellValue(row.getCell(0));
            // Each column accepts either an internal field name or a Chinese label fragment. This
            // lets sheets written by the export methods, whose headers contain the label plus a
            // hint, pass the check.
            headerMatches = value.equals("kaUse") || value.contains("用途");
            value = (String) cellValue(row.getCell(1));
            headerMatches = headerMatches && (value.equals("kcName") || value.contains("分类"));
            // The bundled category list is used to map each row's category name to its object id.
            String jsonString = AssetUtil.readAsset("kaClassify.json");
            Type listType = new TypeToken<ArrayList<KClassify>>(){}.getType();
            List<KClassify> kClassifyList = new Gson().fromJson(jsonString, listType);
            value = (String) cellValue(row.getCell(2));
            headerMatches = headerMatches && (value.equals("kaAmount") || value.contains("金额"));
            value = (String) cellValue(row.getCell(3));
            headerMatches = headerMatches && (value.equals("date") || value.contains("日期"));
            value = (String) cellValue(row.getCell(4));
            headerMatches = headerMatches && (value.equals("createTime") || value.contains("时间"));
            if(!headerMatches)
                return 1;
            // Physical rows skip empty rows. With one header, three data rows and one summary row,
            // rowCount is 5 and rows 1 to 3 are imported.
            int rowCount = sheet.getPhysicalNumberOfRows();
            // the last row holds the summary and is skipped
            for (int i = 1; i < rowCount-1; i++) {
                Map<Integer, Object> rowValues = new HashMap<>();
                row = sheet.getRow(i);
                // A missing row ends the import early, while the rows already inserted stay.
                if (row == null) {
                    break;
                }
                for (int column = 0; column < columnCount; column++) {
                    try {
                        Cell cell = row.getCell(column);
                        Object v = cellValue(cell);
                        rowValues.put(column, v);
                    }catch (Exception e){
                        e.printStackTrace();
                        return -1;
                    }
                }
                String kcName = (String) rowValues.get(1);
                String objectId = "";
                // The first category with an exactly equal name supplies the id. An unknown name
                // keeps an empty id but still imports.
                for(int m=0;m<kClassifyList.size();m++){
                    if(kcName!=null && kcName.equals(kClassifyList.get(m).getKcName())){
                        objectId = kClassifyList.get(m).getObjectId();
                        break;
                    }
                }
                String date = (String) rowValues.get(3);
                // The date text must contain at least one "-". "2023-06-23" gives dateMonth
                // "2023-06"; a date without a dash throws and the method returns 0.
                String[] split = date.split("-", 3);
                String dateMonth = split[0]+"-"+split[1];
                // The amount is rounded to two decimals and converted to cents: "-12.5" becomes
                // "-12.50", then -1250.0, and Math.abs stores 1250.
                double amount = Double.parseDouble((String) rowValues.get(2));
                DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.CHINA));
                amount = Double.parseDouble(df.format(amount)) * 100;
                KAccount kAccount = new KAccount();
                kAccount.setType(type);
                kAccount.setKaUse((String) rowValues.get(0));
                kAccount.setKcName(kcName);
                kAccount.setKcObjectId(objectId);
                kAccount.setKaMemoDesc("");
                kAccount.setKaAmount((int) Math.round(Math.abs(amount)));
                kAccount.setDateMonth(dateMonth);
                kAccount.setDate(date);
                String createTime = (String) rowValues.get(4);
                long createTimeLong = System.currentTimeMillis();
                // An empty time cell read as numeric arrives as "0.0" and means "use now".
                // Otherwise the text must be a whole number such as an exported millisecond value,
                // or parsing throws and the method returns 0.
                if(!createTime.equals("0.0"))
                    createTimeLong = Long.parseLong(createTime);
                kAccount.setCreateTime(createTimeLong);
                // 成功拿到数据
                accountDao.insert(kAccount);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return 2;
    }

    /**
     * Restores task progress and app settings from a sheet made by exportTask. It requires exactly
     * one header cell containing "任务" and reads only the cell in row 1. Any exception outside the
     * inner handlers returns 0.
     */
    public int importTasks(Context context, Uri uri, String title) {
        TaskDao taskDao = new TaskDao(context);
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            workbook = new XSSFWorkbook(inputStream);
            Sheet sheet = workbook.getSheetAt(0);
            Row row = sheet.getRow(0);
            int cellhs = row.getPhysicalNumberOfCells();
            if(cellhs!=1){
                return 0;
            }
            String value = (String) cellValue(row.getCell(0));
            if(!value.contains("任务"))
                return 1;
            int rowdata = sheet.getPhysicalNumberOfRows();
            String taskCipherText = null;

            AesUtils aes = new AesUtils();
            // The loop runs only once, for row index 1. A missing row throws a
            // NullPointerException here, which returns -1.
            for (int i = 1; i < 2; i++) {
                Map<Integer, Object> rowt = new HashMap<>();
                row = sheet.getRow(i);
                try {
                    Cell cell = row.getCell(0);
                    Object v = cellValue(cell);
                    rowt.put(0, v);
                    taskCipherText = (String) rowt.get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
            }
            try {
                // The cell text is decrypted with AesUtils before anything else is parsed. A
                // decryption failure falls to the catch below and returns -1.
                taskCipherText = aes.decrypt(taskCipherText, "YOUR_AES_KEY_16B");
                String taskLog = "";
                // The plain text is split on "|" into at most 18 fields. Fields 0 to 4 carry a
                // marker check, fields 5 to 7 carry scalar settings, fields 8 to 14 are
                // "/"-separated groups, and fields 15 to 17 are optional.
                String[] logs = taskCipherText.split("\\|", 18);
                String temp1 = logs[0].substring(3, 4);
                String temp2 = logs[1].substring(3, 4);
                String temp3 = logs[2].substring(5, logs[2].length());
                String temp4 = logs[3].substring(0, 1);
                String temp5 = logs[4].substring(4, 5);
                taskLog += temp1+temp2+temp3+temp4+temp5;
                // Substrings taken from the first five fields must join into a fixed marker.
                // Otherwise nothing is applied and -1 is returned.
                if(!taskLog.equals("tjjnr")) return -1;
                List<String> msgAfter = new ArrayList<>();
                AppSettings appSettings = AppSettings.INSTANCE;
                // These three settings are written before the optional sections. If a later step
                // fails, they stay applied even when the method returns -1.
                appSettings.setMineVipTime(Long.parseLong(logs[5]));
                appSettings.setVideoCoinNum(Integer.parseInt(logs[6]));
                appSettings.setVideoAdNum(Integer.parseInt(logs[7]));
                String[] speed = logs[8].split("\\/", 4);
                String[] dateCount = logs[9].split("\\/", 4);
                String[] taskA = logs[10].split("\\/", 4);
                String[] taskB = logs[11].split("\\/", 4);
                String[] taskC = logs[12].split("\\/", 4);
                String[] taskD = logs[13].split("\\/", 4);
                String[] taskE = logs[14].split("\\/", 4);
                try {
                    String curSpeedCount = logs[15];
                    String maxSpeedCount = logs[16];
                    // A saved count of 15 or more resets the count to 0 and sets the time to now
                    // plus 7,200,000 ms, which is two hours. Lower counts restore both saved
                    // values. Any parse failure here leaves the settings unchanged.
                    if (Integer.parseInt(curSpeedCount) >= 15) {
                        appSettings.setCurSpeedCount(0);
                        appSettings.setCurSpeedTime(System.currentTimeMillis() + 120 * 60 * 1000);
                    } else {
                        appSettings.setCurSpeedCount(Integer.parseInt(curSpeedCount));
                        appSettings.setCurSpeedTime(Long.parseLong(maxSpeedCount));
                    }
                } catch (Exception ignored) {
                }
                try {
                    // The sign fields are "/"-separated: count, share count, create time, update
                    // time, tag time. The fifth value sets both the tag time and today's time, and
                    // the import flag is set only if all five parse.
                    String[] signs = logs[17].split("\\/", 5);
                    appSettings.setMineSignCount(Integer.parseInt(signs[0]));
                    appSettings.setMineSignShareCount(Integer.parseInt(signs[1]));
                    appSettings.setMineSignCreateTime(Long.parseLong(signs[2]));
                    appSettings.setMineSignUpdateTime(Long.parseLong(signs[3]));
                    appSettings.setMineSignTagTime(Long.parseLong(signs[4]));
                    appSettings.setMineSignTodayTime(Long.parseLong(signs[4]));
                    appSettings.setSignImportFlag(true);
                } catch (Exception ignored) {
                }
                try {
                    // Task groups use the order current/total/createTime/updateTime. The first
                    // task tagged C takes field 10, D takes field 11, and N takes field 13. A
                    // missing tag or short group throws and returns -1, after any earlier updates
                    // have already been saved.
                    List<MineTask> mineTaskList = taskDao.findByTag("C");
                    MineTask mineTask = mineTaskList.get(0);
                    mineTask.setTotalTimes(Integer.parseInt(taskA[1]));
                    mineTask.setCurrentTimes(Integer.parseInt(taskA[0]));
                    mineTask.setCreateTime(Long.parseLong(taskA[2]));
                    mineTask.setUpdateTime(Long.parseLong(taskA[3]));
                    taskDao.update(mineTask);
                    mineTaskList = taskDao.findByTag("D");
                    mineTask = mineTaskList.get(0);
                    mineTask.setTotalTimes(Integer.parseInt(taskB[1]));
                    mineTask.setCurrentTimes(Integer.parseInt(taskB[0]));
                    mineTask.setCreateTime(Long.parseLong(taskB[2]));
                    mineTask.setUpdateTime(Long.parseLong(taskB[3]));
                    taskDao.update(mineTask);
                    // pk
                    mineTaskList = taskDao.findByTag("N");
                    mineTask = mineTaskList.get(0);
                    String btn = "数字PK(" + taskD[0] + "/" + taskD[1] + ")";
                    int currentTimes = Integer.parseInt(taskD[0]);
                    // When the saved count has reached the total, the count is set to 3: "5/5/..."
                    // gives the button "数字PK(3/5)" and current times 3.
                    if(currentTimes>=Integer.parseInt(taskD[1])){
                        btn = "数字PK("+3+"/" + taskD[1] + ")";
                        currentTimes = 3;
                    }
                    mineTask.setBtn(btn);
                    mineTask.setTotalTimes(Integer.parseInt(taskD[1]));
                    mineTask.setCurrentTimes(currentTimes);
                    mineTask.setCreateTime(Long.parseLong(taskD[2]));
                    mineTask.setUpdateTime(Long.parseLong(taskD[3]));
                    taskDao.update(mineTask);
                    // Success is reported only after all three task rows are updated.
                    return 2;
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
