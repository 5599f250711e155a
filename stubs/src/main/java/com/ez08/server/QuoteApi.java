// Stand-in for the maker's backend: quote requests (brief quotes), answered from the Market data set.
package com.ez08.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class QuoteApi {

    private QuoteApi() {
    }

    static void register(Backend b) {
        b.on("ez08.quote.brief.q", QuoteApi::brief);
        b.on("ez08.quote.brief2.q", QuoteApi::brief);
    }

    /**
     * codes: comma-joined codes. Answers "list": one message per requested code, in request
     * order, with secucode = the requested code upper-cased; a code the data set lacks gets
     * state -1 and zero prices.
     */
    static void brief(Call call) {
        Market market = call.market();
        int[] now = market.now();
        List<Msg> list = new ArrayList<Msg>();
        for (String raw : call.req().str("codes", "").split(",")) {
            String code = raw.trim().toUpperCase(Locale.ROOT);
            if (code.isEmpty()) {
                continue;
            }
            list.add(brief(market, code, now[0], now[1]));
        }
        call.reply().put("list", list);
    }

    /** One brief-quote message: secucode, secuname, lastclose, open, high, low, current, volume, amount, state, decm, exp, date, time. */
    static Msg brief(Market market, String code, int date, int time) {
        Msg m = new Msg("msg.quote.brief").put("secucode", code);
        Market.Security s = market.find(code);
        if (s == null) {
            return m.put("secuname", "").put("lastclose", 0).put("open", 0).put("high", 0).put("low", 0)
                    .put("current", 0).put("volume", 0L).put("amount", 0L).put("state", -1)
                    .put("decm", Market.DECM).put("exp", Market.DECM).put("date", date).put("time", time);
        }
        Market.Quote q = market.quote(s, date, time);
        return m.put("secuname", s.name).put("lastclose", q.lastclose).put("open", q.open).put("high", q.high)
                .put("low", q.low).put("current", q.current).put("volume", q.volume).put("amount", q.amount)
                .put("state", 0).put("decm", Market.DECM).put("exp", Market.DECM).put("date", q.date).put("time", q.time);
    }
}
