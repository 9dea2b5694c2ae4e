/*
 * Package-private holder for one data-type string, set only by the constructor.
 */
package com.bralevia.matrubharti.objects;

class SectionDataType {
    private String dataType;
    public SectionDataType(String dataType1){
        this.dataType = dataType1;
    }
}
