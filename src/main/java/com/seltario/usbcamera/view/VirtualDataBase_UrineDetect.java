/*
 * Keeps Result_UrineDetect records in a public list, adding a new instance built from each given
 * record. No exception is caught, so a null source list or failing constructor reaches the caller.
 */
package com.seltario.usbcamera.view;

import java.util.ArrayList;

public class VirtualDataBase_UrineDetect
{
    public ArrayList<Result_UrineDetect> m_allRecords = null;

    public VirtualDataBase_UrineDetect()
    {
        super();
        m_allRecords = new ArrayList<Result_UrineDetect>();
    }

    public VirtualDataBase_UrineDetect(ArrayList<Result_UrineDetect> allRecords)
    {
        super();
        m_allRecords = new ArrayList<Result_UrineDetect>();

        int result_count = allRecords.size();
        if(result_count == 0)
            return;
        for(int i = 0; i < result_count; i++)
        {
            Result_UrineDetect result_urinedetect = new Result_UrineDetect(allRecords.get(i));
            m_allRecords.add(result_urinedetect);
        }
    }

    /**
     * Returns 0 on every add that completes.
     */
    public int Insert(Result_UrineDetect result_urineDetect)
    {
        Result_UrineDetect dimension = new Result_UrineDetect(result_urineDetect);

        m_allRecords.add(dimension);

        return 0;
    }

}
