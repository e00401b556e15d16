/*
 * Keeps Result_BloodDetect records in a public list, adding a new instance built from each given
 * record. Nothing is caught here, so a null source list or a failing constructor throws to the
 * caller.
 */
package com.seltario.usbcamera.view;

import java.util.ArrayList;

public class VirtualDataBase_BloodDetect
{
    public ArrayList<Result_BloodDetect> m_allRecords = null;

    public VirtualDataBase_BloodDetect()
    {
        super();
        m_allRecords = new ArrayList<Result_BloodDetect>();
    }

    public VirtualDataBase_BloodDetect(ArrayList<Result_BloodDetect> allRecords)
    {
        super();
        m_allRecords = new ArrayList<Result_BloodDetect>();

        int result_count = allRecords.size();
        if(result_count == 0)
            return;
        for(int i = 0; i < result_count; i++)
        {
            Result_BloodDetect result_bloododetect = new Result_BloodDetect(allRecords.get(i));
            m_allRecords.add(result_bloododetect);
        }
    }

    /**
     * Returns 0 on every add that completes.
     */
    public int Insert(Result_BloodDetect result_bloodDetect)
    {
        Result_BloodDetect dimension = new Result_BloodDetect(result_bloodDetect);

        m_allRecords.add(dimension);

        return 0;
    }

}
