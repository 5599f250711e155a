package com.ez08.compass.net;

import android.content.Intent;
import android.os.Handler;

import com.ez08.support.net.EzMessage;
import com.ez08.support.net.EzNet;
import com.ez08.tools.IntentTools;

/**
 * Every request the app sends to the server: each method builds one request (an Intent whose
 * action is the request name and whose extras are its fields) and hands it to EzNet; the answer
 * comes back to the handler's receive(what, isok, data). Each returns EzNet's serial number, or
 * -1 when the net is stopped and nothing was sent.
 *
 * Request names follow the code's "ez08.area.thing.q" style; the fields are named in the
 * method's comment. Codes are sent exactly as the caller gives them.
 */
public class NetInterface {

    /** The request time limit, in seconds, when the caller gives none. */
    private static final int TIMEOUT_S = 15;

    private static int send(Intent request, Handler handler, int what) {
        return EzNet.Request(request, handler, what, 2, TIMEOUT_S * 1000L);
    }

    private static Intent req(String name) {
        return new Intent(name);
    }

    /** Sends a request the caller built itself; timeoutSeconds 0 means the default. */
    public static int Request(Intent request, Handler handler, int what, int mode, int timeoutSeconds) {
        return EzNet.Request(request, handler, what, mode, (timeoutSeconds > 0 ? timeoutSeconds : TIMEOUT_S) * 1000L);
    }

    // ---- account ----

    /** ez08.auth.pinyin.q {name}: the pinyin of a name, answered as "name". */
    public static int authgetPinYin(Handler handler, int what, String name) {
        return send(req("ez08.auth.pinyin.q").putExtra("name", name), handler, what);
    }

    /**
     * ez08.auth.setinfo.q {name, password, sex, realname, email; mobile, imageid, birthday,
     * address when given}: completes a registration.
     */
    public static int authSetInfo(Handler handler, int what, String name, String password, String mobile, int sex,
                                  String realname, String email, String imageid, String birthday, String address) {
        Intent i = req("ez08.auth.setinfo.q").putExtra("name", name).putExtra("password", password)
                .putExtra("sex", sex).putExtra("realname", realname).putExtra("email", email);
        putIfSet(i, "mobile", mobile);
        putIfSet(i, "imageid", imageid);
        putIfSet(i, "birthday", birthday);
        putIfSet(i, "address", address);
        return send(i, handler, what);
    }

    private static void putIfSet(Intent i, String key, String value) {
        if (value != null) {
            i.putExtra(key, value);
        }
    }

    /** ez08.znt.myinfo.q {}: the logged-in user's profile. */
    public static int getMyInfo(Handler handler, int what) {
        return send(req("ez08.znt.myinfo.q"), handler, what);
    }

    /** ez08.znt.setuserinfo.q {the extras of fields: email, realname, sex or imageid}. */
    public static int setUserInfo(Handler handler, int what, Intent fields) {
        Intent i = req("ez08.znt.setuserinfo.q");
        if (fields != null) {
            i.putExtras(fields);
        }
        return send(i, handler, what);
    }

    /** ez08.push.token.q {status: 3 on, 2 off, 1 deleted; token}. */
    public static int setToken(Handler handler, int what, int status, String token) {
        return send(req("ez08.push.token.q").putExtra("status", status).putExtra("token", token), handler, what);
    }

    // ---- quotes and lists ----

    /** ez08.quote.brief.q {codes: comma-joined cmd codes}. */
    public static int getStockBrief(Handler handler, int what, String codes) {
        return send(req("ez08.quote.brief.q").putExtra("codes", codes), handler, what);
    }

    /** ez08.quote.brief2.q {codes}. */
    public static int getStockBrief2(Handler handler, int what, String codes) {
        return send(req("ez08.quote.brief2.q").putExtra("codes", codes), handler, what);
    }

    /** ez08.quote.sortlist.q {sorttype, type, boardcode, startindex, num}. */
    public static int getSortStockList(Handler handler, int what, int sorttype, int type, String boardcode,
                                       int startindex, int num) {
        return send(sortList("ez08.quote.sortlist.q", sorttype, type, boardcode, startindex, num), handler, what);
    }

    /** ez08.quote.sortlist2.q {sorttype, type, boardcode, startindex, num}. */
    public static int getSortStockList2(Handler handler, int what, int sorttype, int type, String boardcode,
                                        int startindex, int num) {
        return send(sortList("ez08.quote.sortlist2.q", sorttype, type, boardcode, startindex, num), handler, what);
    }

    private static Intent sortList(String name, int sorttype, int type, String boardcode, int startindex, int num) {
        return req(name).putExtra("sorttype", sorttype).putExtra("type", type).putExtra("boardcode", boardcode)
                .putExtra("startindex", startindex).putExtra("num", num);
    }

    /** ez08.quote.indexlist.q {}. */
    public static int getIndexList(Handler handler, int what) {
        return send(req("ez08.quote.indexlist.q"), handler, what);
    }

    /** ez08.quote.platelist.q {sort: 0 ascending, 1 descending}. */
    public static int getPlateList(Handler handler, int what, int sort) {
        return send(req("ez08.quote.platelist.q").putExtra("sort", sort), handler, what);
    }

    /** ez08.quote.plateinfo.q {boardcode, startindex, num, sort}. */
    public static int getPlateInfo(Handler handler, int what, String boardcode, int startindex, int num, int sort) {
        return send(req("ez08.quote.plateinfo.q").putExtra("boardcode", boardcode).putExtra("startindex", startindex)
                .putExtra("num", num).putExtra("sort", sort), handler, what);
    }

    /** ez08.quote.hotinfo.q {}. */
    public static int getHotInfo(Handler handler, int what) {
        return send(req("ez08.quote.hotinfo.q"), handler, what);
    }

    /** ez08.quote.hotplate.q {type: 0 hot word, 2 plate; name}. */
    public static int getHotPlate(Handler handler, int what, int type, String name) {
        return send(req("ez08.quote.hotplate.q").putExtra("type", type).putExtra("name", name), handler, what);
    }

    /** ez08.quote.stock3.q {}. */
    public static int getStock3(Handler handler, int what) {
        return send(req("ez08.quote.stock3.q"), handler, what);
    }

    /** ez08.quote.charts.q {}. */
    public static int getStockCharts(Handler handler, int what) {
        return send(req("ez08.quote.charts.q"), handler, what);
    }

    /** ez08.quote.funds.q {}. */
    public static int getFundsData(Handler handler, int what) {
        return send(req("ez08.quote.funds.q"), handler, what);
    }

    /** ez08.quote.baseinfo.q {code}. */
    public static int getBaseStockInfo(Handler handler, int what, String code) {
        return send(req("ez08.quote.baseinfo.q").putExtra("code", code), handler, what);
    }

    // ---- detail, minute and K-line data ----

    /** ez08.quote.detail.q {code}. */
    public static int getStockDetailNew(Handler handler, int what, String code) {
        return send(req("ez08.quote.detail.q").putExtra("code", code), handler, what);
    }

    /** ez08.quote.report.q {code, num}: the latest trades. */
    public static int getStockReport(Handler handler, int what, String code, int num) {
        return send(req("ez08.quote.report.q").putExtra("code", code).putExtra("num", num), handler, what);
    }

    /** ez08.quote.mline.q {code, mark: 0 for the whole day, else the count already held}. */
    public static int getStockmLineNew(Handler handler, int what, String code, int mark) {
        return send(req("ez08.quote.mline.q").putExtra("code", code).putExtra("mark", mark), handler, what);
    }

    /** ez08.quote.capital.q {code}. */
    public static int getStockCapitalNew(Handler handler, int what, String code) {
        return send(req("ez08.quote.capital.q").putExtra("code", code), handler, what);
    }

    /** ez08.quote.drhistory.q {code}: ex-rights history. */
    public static int getStockDrHistory(Handler handler, int what, String code) {
        return send(req("ez08.quote.drhistory.q").putExtra("code", code), handler, what);
    }

    /** ez08.quote.kline.q {code, period, date, time, count: negative = back from date/time}. */
    public static int getStockKlineNew(Handler handler, int what, String code, String period, int date, int time,
                                       int count) {
        return send(req("ez08.quote.kline.q").putExtra("code", code).putExtra("period", period).putExtra("date", date)
                .putExtra("time", time).putExtra("count", count), handler, what);
    }

    /** ez08.quote.dhyd.q {code, period, date, count}. */
    public static int getStockDHYD(Handler handler, int what, String code, String period, int date, int count) {
        return send(klineSeries("ez08.quote.dhyd.q", code, period, date, count), handler, what);
    }

    /** ez08.quote.cxjc.q {code, period, date, count}. */
    public static int getStockCXJC(Handler handler, int what, String code, String period, int date, int count) {
        return send(klineSeries("ez08.quote.cxjc.q", code, period, date, count), handler, what);
    }

    /** ez08.quote.cmfb.q {code, period, date, count}: chip distribution. */
    public static int getCMFB(Handler handler, int what, String code, String period, int date, int count) {
        return send(klineSeries("ez08.quote.cmfb.q", code, period, date, count), handler, what);
    }

    private static Intent klineSeries(String name, String code, String period, int date, int count) {
        return req(name).putExtra("code", code).putExtra("period", period).putExtra("date", date)
                .putExtra("count", count);
    }

    /** ez08.quote.capitalhistory.q {period, code, date, count}. */
    public static int getCaptialInfo(Handler handler, int what, String period, String code, int date, int count) {
        return send(klineSeries("ez08.quote.capitalhistory.q", code, period, date, count), handler, what);
    }

    /** ez08.quote.capitalcurrent.q {code}. */
    public static int getCurrentCaptialInfo(Handler handler, int what, String code) {
        return send(req("ez08.quote.capitalcurrent.q").putExtra("code", code), handler, what);
    }

    // ---- level 2 ----

    /** ez08.level2.queue.q {code}. */
    public static int getLevel2Queue(Handler handler, int what, String code) {
        return send(req("ez08.level2.queue.q").putExtra("code", code), handler, what);
    }

    /** ez08.level2.trade10.q {code}. */
    public static int getLevel2Trade10(Handler handler, int what, String code) {
        return send(req("ez08.level2.trade10.q").putExtra("code", code), handler, what);
    }

    /** ez08.level2.eachdetail.q {code, time, num}: the latest trades up to time. */
    public static int getLevel2EachDetail(Handler handler, int what, String code, int time, int num) {
        return send(req("ez08.level2.eachdetail.q").putExtra("code", code).putExtra("time", time)
                .putExtra("num", num), handler, what);
    }

    /** ez08.level2.eachdetail.q {code, time, flowid, num}: the trades before flowid. */
    public static int getLevel2EachDetail(Handler handler, int what, String code, int time, int flowid, int num) {
        return send(req("ez08.level2.eachdetail.q").putExtra("code", code).putExtra("time", time)
                .putExtra("flowid", flowid).putExtra("num", num), handler, what);
    }

    // ---- company data ----

    /** ez08.f10.profile.q {code}. */
    public static int getCompanyProfile(Handler handler, int what, String code) {
        return send(req("ez08.f10.profile.q").putExtra("code", code), handler, what);
    }

    /** ez08.f10.finhistory.q {code, forms: comma-joined form names, count: periods}. */
    public static int getFinHistory(Handler handler, int what, String code, String forms, int count) {
        return send(req("ez08.f10.finhistory.q").putExtra("code", code).putExtra("forms", forms)
                .putExtra("count", count), handler, what);
    }

    /** ez08.f10.finhistory.q {code, forms, count: periods, size: rows per period}. */
    public static int getFinHistory(Handler handler, int what, String code, String forms, int count, int size) {
        return send(req("ez08.f10.finhistory.q").putExtra("code", code).putExtra("forms", forms)
                .putExtra("count", count).putExtra("size", size), handler, what);
    }

    // ---- news, collections, share ----

    /** ez08.info.list.q {lastid when paging on, num, category}. */
    public static int requestNewInfoList(Handler handler, int what, String lastId, int num, String category) {
        Intent i = req("ez08.info.list.q").putExtra("num", num).putExtra("category", category);
        putIfSet(i, "lastid", lastId);
        return send(i, handler, what);
    }

    /** ez08.znt.collect.query.q {lastid when paging on, num}. */
    public static int collectQuery(Handler handler, int what, String lastId, int num) {
        Intent i = req("ez08.znt.collect.query.q").putExtra("num", num);
        putIfSet(i, "lastid", lastId);
        return send(i, handler, what);
    }

    /** ez08.znt.collect.del.q {ids: "&"-joined ids}. */
    public static int collectdel(Handler handler, int what, String ids) {
        return send(req("ez08.znt.collect.del.q").putExtra("ids", ids), handler, what);
    }

    /** ez08.znt.collect.is.q {id}. */
    public static int iscollected(Handler handler, int what, String id) {
        return send(req("ez08.znt.collect.is.q").putExtra("id", id), handler, what);
    }

    /** ez08.znt.collect.add.q {the fields of the msg.znt.collect message: id, title, url, ..., type}. */
    public static int addcollect(Handler handler, int what, EzMessage collect) {
        Intent i = IntentTools.messageToIntent(collect);
        if (i == null) {
            i = new Intent();
        }
        i.setAction("ez08.znt.collect.add.q");
        return send(i, handler, what);
    }

    /** ez08.share.result.q {shareid, type}. */
    public static int shareResultNotify(Handler handler, int what, String shareid, String type) {
        return send(req("ez08.share.result.q").putExtra("shareid", shareid).putExtra("type", type), handler, what);
    }

    // ---- classroom / live ----

    /** ez08.live.list.q {}. */
    public static int requestLiveList(Handler handler, int what) {
        return send(req("ez08.live.list.q"), handler, what);
    }

    /** ez08.live.follow.q {operate: "+" or "-", id: the class}. */
    public static int requestLiveFollow(Handler handler, int what, String operate, String classId) {
        return send(req("ez08.live.follow.q").putExtra("operate", operate).putExtra("id", classId), handler, what);
    }

    /** ez08.live.history.q {roomid, time: epoch ms to start from}. */
    public static int getLivingList(Handler handler, String roomId, long since, int what) {
        return send(req("ez08.live.history.q").putExtra("roomid", roomId).putExtra("time", since), handler, what);
    }

    /** ez08.live.heart.q {roomid}. */
    public static int requestRoomHeart(Handler handler, int what, String roomId) {
        return send(req("ez08.live.heart.q").putExtra("roomid", roomId), handler, what);
    }

    // ---- self-selected stocks, warnings, brokers ----

    /** ez08.selfstock.list.q {}. */
    public static int requestOptionalShareList(Handler handler, int what) {
        return send(req("ez08.selfstock.list.q"), handler, what);
    }

    /** ez08.selfstock.mylist.q {}. */
    public static int requestGetMyStockList(Handler handler, int what) {
        return send(req("ez08.selfstock.mylist.q"), handler, what);
    }

    /** ez08.selfstock.manage.q {code, operate: "+" or "-", group}. */
    public static int selfStockManagment(String code, String operate, int group, Handler handler, int what) {
        return send(req("ez08.selfstock.manage.q").putExtra("code", code).putExtra("operate", operate)
                .putExtra("group", group), handler, what);
    }

    /** ez08.selfstock.delete.q {code}. */
    public static int deleteMyStock(Handler handler, int what, String code) {
        return send(req("ez08.selfstock.delete.q").putExtra("code", code), handler, what);
    }

    /** ez08.stockwarn.add.q {code, warns: "type,check,value" x4}. */
    public static int addStockWarn(Handler handler, int what, String code, String[] warns) {
        return send(req("ez08.stockwarn.add.q").putExtra("code", code).putExtra("warns", warns), handler, what);
    }

    /** ez08.stockwarn.query.q {code}. */
    public static int refreshStockWarn(Handler handler, int what, String code) {
        return send(req("ez08.stockwarn.query.q").putExtra("code", code), handler, what);
    }

    /** ez08.trade.set.q {operate, list}. */
    public static int setMyTrade(Handler handler, int what, String operate, String list) {
        return send(req("ez08.trade.set.q").putExtra("operate", operate).putExtra("list", list), handler, what);
    }

    // ---- push ----

    /** ez08.push.result.q {pushid, status: 1 received, 2 shown, 3 opened}. */
    public static int pushResultNotify(Handler handler, int what, String pushid, int status) {
        return send(req("ez08.push.result.q").putExtra("pushid", pushid).putExtra("status", status), handler, what);
    }
}
