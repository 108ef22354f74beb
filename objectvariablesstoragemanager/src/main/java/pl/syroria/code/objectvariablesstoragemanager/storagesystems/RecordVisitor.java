package pl.syroria.code.objectvariablesstoragemanager.storagesystems;

interface RecordVisitor { // returns true if to continue or false to break

    /**
     * address is the head sector, relative to the file header.
     */
    boolean visit(int address, String objectClassName, String objectId, String key, String value);
}
