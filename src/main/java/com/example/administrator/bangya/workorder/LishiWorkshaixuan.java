package com.example.administrator.bangya.workorder;

import java.util.List;
import java.util.Map;

/**
 * The filter chosen in WorkOrder_Shaixuan for a customer's ticket history; Historicalfragment
 * posts it as the body of its list request.
 */
public class LishiWorkshaixuan {
    public List<Map<String, Object>> lists;
}
