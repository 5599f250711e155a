/*
 * Orders a copy of a stock list by a numeric field, then pushes rows that have no usable data or a
 * suspended state to its end. sort picks one of four exchange sorts by orderrule, comparing parsed
 * float values of either the value field or the rise field, and then calls filterStock on the same
 * copy in every case. The returned list holds the same ItemStock objects as the input. Which rows
 * count as empty depends on whether TimeTool.isInTotalTrade() returns true at call time.
 */
package com.ez08.compass.tools;

import android.text.TextUtils;

import com.ez08.compass.entity.ItemStock;

import java.util.ArrayList;
import java.util.List;

public class StockUtil {
    /**
     * @param orderrule  1 按value降序 2 按value升序 3 按涨幅降序 4 按涨幅升序
     * @return 产生结果列表
     */
    public static List<ItemStock> sort(int orderrule, List<ItemStock> stocks, boolean isFutures) {
        // Works on a copy so the caller's list keeps its order; an orderrule other than 1 to 4
        // matches no case, and the copy is only filtered.
        List<ItemStock> newList = new ArrayList<>(stocks);

        switch (orderrule) {
            case 1: {
                // Each pass swaps any later item with a larger value into position i, so position
                // i ends with the largest comparable value. Example with values 3, 5, 1: at i=0
                // the 5 is swapped forward, giving 5, 3, 1, and no later pair swaps.
                for (int i = 0; i < newList.size() - 1; i++) {
                    for (int j = i + 1; j < newList.size(); j++) {
                        // A pair is compared only when both values are non-empty, which keeps
                        // Float.parseFloat away from empty strings; rows with an empty value are
                        // then moved by filterStock.
                        if (TextUtils.isEmpty(newList.get(i).getValue()) || TextUtils.isEmpty(newList.get(j).getValue()))
                            continue;
                        if (Float.parseFloat(newList.get(i).getValue()) < Float.parseFloat(newList.get(j).getValue())) {
                            ItemStock item = newList.get(i);
                            newList.set(i, newList.get(j));
                            newList.set(j, item);
                            continue;
                        }
                    }
                }
                break;
            }
            case 2: {

                // Same exchange sort as rule 1 with the comparison reversed, so the smallest
                // comparable value ends up first.
                for (int i = 0; i < newList.size() - 1; i++) {
                    for (int j = i + 1; j < newList.size(); j++) {
                        if (TextUtils.isEmpty(newList.get(i).getValue()) || TextUtils.isEmpty(newList.get(j).getValue()))
                            continue;
                        if (Float.parseFloat(newList.get(i).getValue()) > Float.parseFloat(newList.get(j).getValue())) {
                            ItemStock item = newList.get(i);
                            newList.set(i, newList.get(j));
                            newList.set(j, item);
                            continue;
                        }
                    }
                }
                break;
            }
            case 3: {

                for (int i = 0; i < newList.size() - 1; i++) {
                    for (int j = i + 1; j < newList.size(); j++) {
                        // Futures rows are ranked by getIncresePrice and other rows by
                        // getIncrease. There is no empty check here, so an empty, null or
                        // non-numeric field makes Float.parseFloat throw and the whole sort fails.
                        if (isFutures) {
                            if (Float.parseFloat(newList.get(i).getIncresePrice()) < Float.parseFloat(newList.get(j).getIncresePrice())) {
                                ItemStock item = newList.get(i);
                                newList.set(i, newList.get(j));
                                newList.set(j, item);
                                continue;
                            }
                        } else {
                            if (Float.parseFloat(newList.get(i).getIncrease()) < Float.parseFloat(newList.get(j).getIncrease())) {
                                ItemStock item = newList.get(i);
                                newList.set(i, newList.get(j));
                                newList.set(j, item);
                                continue;
                            }
                        }
                    }
                }

                break;
            }
            case 4: {
                for (int i = 0; i < newList.size() - 1; i++) {
                    for (int j = i + 1; j < newList.size(); j++) {
                        // Ascending counterpart of rule 3, with the same choice of field by
                        // isFutures.
                        if (isFutures) {
                            if (Float.parseFloat(newList.get(i).getIncresePrice()) > Float.parseFloat(newList.get(j).getIncresePrice())) {
                                ItemStock item = newList.get(i);
                                newList.set(i, newList.get(j));
                                newList.set(j, item);
                                continue;
                            }
                        } else {
                            if (Float.parseFloat(newList.get(i).getIncrease()) > Float.parseFloat(newList.get(j).getIncrease())) {
                                ItemStock item = newList.get(i);
                                newList.set(i, newList.get(j));
                                newList.set(j, item);
                                continue;
                            }
                        }

                    }
                }
                break;
            }
        }
        filterStock(newList);
        return newList;
    }

    /**
     * Moves rows that have no data or are suspended to the end of the list, in place. A row
     * matches when its value is empty or exactly "0", "0.0" or "0.00", or when its state is 1 or
     * 3. When TimeTool.isInTotalTrade() is false, the same zero test is also applied to the amount
     * field.
     */
    private static void filterStock(List<ItemStock> newList) {
        //无数据及停牌股票移到末尾
        if (TimeTool.isInTotalTrade()) {
            // count is the number of matching rows, and it sets how many times the move pass below
            // repeats.
            int count = 0;
            for (int i = 0; i < newList.size(); i++) {
                if (TextUtils.isEmpty(newList.get(i).getValue()) || "0".equalsIgnoreCase(newList.get(i).getValue()) || "0.0".equalsIgnoreCase(newList.get(i).getValue()) || "0.00".equalsIgnoreCase(newList.get(i).getValue())) {
                    //比例0
                    count += 1;
                } else if (newList.get(i).getState() == 1 || newList.get(i).getState() == 3) {//停牌股
                    //停牌排最后
                    count += 1;
                }
            }
            for (int j = 0; j < count; j++) {
                // Removing at i shifts the next row into i before i advances, so that row is
                // skipped in this pass; repeating the pass count times gives skipped rows another
                // chance. Example with values 0, 0, 5: count is 2, pass one gives 0, 5, 0 and pass
                // two gives 5, 0, 0.
                for (int i = 0; i < newList.size(); i++) {
                    if (TextUtils.isEmpty(newList.get(i).getValue()) || "0".equalsIgnoreCase(newList.get(i).getValue()) || "0.0".equalsIgnoreCase(newList.get(i).getValue()) || "0.00".equalsIgnoreCase(newList.get(i).getValue()) || newList.get(i).getState() == 1 || newList.get(i).getState() == 3) {
                        ItemStock item = newList.get(i);
                        newList.remove(i);
                        newList.add(item);
                    }
                }
            }
        } else {
            // Same two-step move as above, except that a row also matches when its amount is empty
            // or one of the zero strings.
            int count = 0;
            for (int i = 0; i < newList.size(); i++) {
                if (TextUtils.isEmpty(newList.get(i).getAmount()) || "0".equalsIgnoreCase(newList.get(i).getAmount()) || "0.0".equalsIgnoreCase(newList.get(i).getAmount()) || "0.00".equalsIgnoreCase(newList.get(i).getAmount()) || TextUtils.isEmpty(newList.get(i).getValue()) || "0".equalsIgnoreCase(newList.get(i).getValue()) || "0.0".equalsIgnoreCase(newList.get(i).getValue()) || "0.00".equalsIgnoreCase(newList.get(i).getValue())) {
                    //比例0
                    count += 1;
                } else if (newList.get(i).getState() == 1 || newList.get(i).getState() == 3) {//停牌股
                    //停牌排最后
                    count += 1;
                }
            }
            for (int j = 0; j < count; j++) {
                for (int i = 0; i < newList.size(); i++) {
                    if (TextUtils.isEmpty(newList.get(i).getAmount()) || "0".equalsIgnoreCase(newList.get(i).getAmount()) || "0.0".equalsIgnoreCase(newList.get(i).getAmount()) || "0.00".equalsIgnoreCase(newList.get(i).getAmount()) || TextUtils.isEmpty(newList.get(i).getValue()) || "0".equalsIgnoreCase(newList.get(i).getValue()) || "0.0".equalsIgnoreCase(newList.get(i).getValue()) || "0.00".equalsIgnoreCase(newList.get(i).getValue()) || newList.get(i).getState() == 1 || newList.get(i).getState() == 3) {
                        ItemStock item = newList.get(i);
                        newList.remove(i);
                        newList.add(item);
                    }
                }
            }
        }

    }
}
