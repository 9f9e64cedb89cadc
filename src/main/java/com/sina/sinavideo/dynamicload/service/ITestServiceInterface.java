/*
 * Declares a single integer addition operation for a service.
 */
package com.sina.sinavideo.dynamicload.service;

public interface ITestServiceInterface {
	int sum(int a, int b);
}
