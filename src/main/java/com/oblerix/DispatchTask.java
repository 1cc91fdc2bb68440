/*
 * Runnable that asks its FeatureReporter to report the given app, channel and features, but only
 * if AppContext.forceReport is set or owner.canReport() agrees; any exception is swallowed.
 */
package com.oblerix;

class DispatchTask implements Runnable{
    final FeatureReporter owner;
    final String appId;
    final String channelId;
    final AuthType features;

    DispatchTask(FeatureReporter owner,String appId,String channelId,AuthType features){
        this.owner = owner;
        this.appId = appId;
        this.channelId = channelId;
        this.features = features;
    }

    @Override
    public void run(){
        try{
            // forceReport is checked first, so canReport is not called when it is set.
            if(AppContext.forceReport || owner.canReport()){
                owner.reportFeatures(appId,channelId,features);
            }
        }catch (final Throwable ignored){}
    }


}
