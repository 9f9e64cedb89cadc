package com.sina.sinavideo.core.json.interfaces;

import org.apache.http.HttpEntity;

/**
 * 解析http response 的接口
 * 
 * @param
 *            <T>
 */
public interface IEntityParser<T> {
    /**
     * 解析http entity对象为指定的类型
     * 
     * @param entity
     * @return
     * @throws Exception
     */
    public T parse(HttpEntity entity, StringBuilder builder) throws Exception;

    /**
     * GZIP方式解压数据
     * 
     * @param entity
     * @param builder
     * @return
     * @throws Exception
     */
    public T parseGzip(HttpEntity entity, StringBuilder builder) throws Exception;
}
