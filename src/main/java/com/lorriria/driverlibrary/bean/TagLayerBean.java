package com.lorriria.driverlibrary.bean;

import java.util.List;

/**
 * The open layers that the game last reported with tagLayerList.
 */
public class TagLayerBean {
    public List<String> layerList;
}
