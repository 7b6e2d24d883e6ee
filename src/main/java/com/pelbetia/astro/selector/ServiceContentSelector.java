/*
 * Picks audio or subtitle contents out of a service's content list. The find methods return the
 * first match in list order, while the findBest methods collect all matches and keep the one with
 * the lowest hexadecimal id. Both return a null pointer when nothing matches. Classification
 * trusts a content's own type flags first and falls back to component tag ranges parsed from its
 * id.
 */
package com.pelbetia.astro.selector;

import com.pelbetia.astro.IServicePtr;
import com.pelbetia.astro.ServiceContentPtr;
import com.pelbetia.astro.ServiceContentPtrVector;

import java.util.ArrayList;
import java.util.List;

public class ServiceContentSelector {

    public static ServiceContentPtr findAudioContent(IServicePtr service) {
        ServiceContentPtrVector contentList = service.getAllContentsVtr();
        for (int i = 0; i < contentList.size(); i++) {
            ServiceContentPtr audioPtr = contentList.get(i);
            if (isAudioContent(audioPtr)) { 
                return audioPtr;
            }
        }
        // A null pointer is returned instead of Java null, so callers test the result with isNull.
        return ServiceContentPtr.create_null_ptr();        
    }
    

    public static ServiceContentPtr findBestAudioContent(IServicePtr service) {        
        List contentList = new ArrayList();
        ServiceContentPtrVector contentPtrList = service.getAllContentsVtr();
        for (int i = 0; i < contentPtrList.size(); i++) {
            ServiceContentPtr audioPtr = contentPtrList.get(i);
            if (isAudioContent(audioPtr)) {
                contentList.add(audioPtr); 
            }
        }
        if (contentList.isEmpty()) {
            return ServiceContentPtr.create_null_ptr();
        }

        // A tie keeps the earlier entry because the comparison is strict; for audio ids 12, 11 and
        // 1A, the values 18, 17 and 26 make 11 the result.
        ServiceContentPtr bestContent = (ServiceContentPtr) contentList.get(0);
        for (int i = 1; i < contentList.size(); i++) {
            ServiceContentPtr currentContent = (ServiceContentPtr) contentList.get(i);
            if (hasLowerId(currentContent, bestContent)) {
                bestContent = currentContent;
            }
        }
        return bestContent;
    }
    
     public static ServiceContentPtr findSubtitleContent(IServicePtr service) {
        ServiceContentPtrVector serviceContentList = service.getAllContentsVtr();
        for (int i = 0; i < serviceContentList.size(); i++) {
            ServiceContentPtr subtitle = serviceContentList.get(i);
            if (isSubtitleContent(subtitle)) {
                return subtitle;
            }
        }
        return ServiceContentPtr.create_null_ptr();        
    }
    

    public static ServiceContentPtr findBestSubtitleContent(IServicePtr service) {        
        List subtitleList = new ArrayList();
        
        ServiceContentPtrVector serviceContentList = service.getAllContentsVtr();
        
        for (int i = 0; i < serviceContentList.size(); i++) {
            ServiceContentPtr subtitle = serviceContentList.get(i);
            if (isSubtitleContent(subtitle)) {
                subtitleList.add(subtitle);;
            }
        }
        if (subtitleList.isEmpty()) {
            return ServiceContentPtr.create_null_ptr();
        }

        // A subtitle whose id cannot be parsed never replaces the current best, and if it comes
        // first it stays best, because hasLowerId then returns false.
        ServiceContentPtr bestSubtitle = (ServiceContentPtr) subtitleList.get(0);
        for (int i = 1; i < subtitleList.size(); i++) {
            ServiceContentPtr currentSubtitle = (ServiceContentPtr) subtitleList.get(i);
            if (hasLowerId(currentSubtitle, bestSubtitle)) {
                bestSubtitle = currentSubtitle;
            }
        }
        return bestSubtitle;
    }
    
    public static boolean isAudioContent(ServiceContentPtr content) {
        // The video and DSMCC flags rule a content out before its tag is checked; otherwise tags
        // 0x10 to 0x1F count as audio.
        if (content.isAudio()) {
            return true;
        } else if ((content.isVideo()) || (content.isCDsmcc())) {
            return false;
        } else {
            try {
                int componentTag = getIdValue(content);
                if (16 <= componentTag && componentTag < 32) {
                    return true;
                } else {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }
    
    public static boolean isSubtitleContent(ServiceContentPtr content) {
        // Only the audio flag rules a content out here; otherwise tags 0x30 to 0x36, that is 48 to
        // 54, count as subtitles.
        if (content.isSubtitle()) {
            return true;
        } else if (content.isAudio()) {
            return false;
        } else {
            try {
                int componentTag = getIdValue(content);
                if (48 <= componentTag && componentTag < 55) {
                    return true;
                } else {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

    /**
     * Returns true only when both ids parse and the first is strictly smaller; a parse failure in
     * either one gives false.
     */
    public static boolean hasLowerId(ServiceContentPtr one, ServiceContentPtr two) {
        try {
            int oneId = getIdValue(one);
            int twoId = getIdValue(two);
            return (oneId < twoId);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // Parses the content id as a hexadecimal component tag; null contents count as 0
    private static int getIdValue(ServiceContentPtr content) {
        int result = 0;
        if (content != null && !content.isNull()) {
            String id = content.getId();
            // A null or non-hexadecimal id throws NumberFormatException, which every caller in
            // this class catches and treats as a negative result.
            result = Integer.parseInt(id, 16);
        }
        return result;
    }
}
