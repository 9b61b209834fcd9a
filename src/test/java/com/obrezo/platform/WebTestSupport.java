/*
 * Prepares each test with a fresh MockMvc on the loaded web context and a signed-in admin session.
 * Subclasses post form parameters with call and read the reply as a Jackson tree. newUser inserts
 * user rows directly through EntityDao, without UserService.
 */
package com.obrezo.platform;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.nio.charset.StandardCharsets;

import javax.servlet.Filter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.util.DigestUtils;
import org.springframework.web.context.WebApplicationContext;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obrezo.core.dao.EntityDao;
import com.obrezo.platform.user.UserEntity;

/**
 * MockMvc over the real applicationContext.xml and spring-mvc.xml behind the Shiro filter, on an
 * in-memory H2 loaded by schema.sql and data.sql; signs in through /loginAction/login.do.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("target/webapp")
@ContextHierarchy({ @ContextConfiguration("classpath:applicationContext.xml"), @ContextConfiguration("classpath:spring-mvc.xml") })
public abstract class WebTestSupport {

	@Autowired
	protected WebApplicationContext wac;

	@Autowired
	protected EntityDao entityDao;

	protected MockMvc mvc;

	protected MockHttpSession admin;

	@Before
	public void setUpMvc() throws Exception {
		// Requests pass through the shiroFilter bean from the context, not only the dispatcher.
		mvc = MockMvcBuilders.webAppContextSetup(wac).addFilters((Filter) wac.getBean("shiroFilter")).build();
		// Runs before every test, so each test starts with its own admin session.
		admin = login("admin", "admin");
	}

	protected MockHttpSession login(String loginName, String password) throws Exception {
		MockHttpSession session = new MockHttpSession();
		// The reply is not checked, so a failed login still returns the session unnoticed.
		mvc.perform(post("/loginAction/login.do").session(session).param("loginName", loginName).param("password", password));
		return session;
	}

	/** A user straight in the table, with the md5 of its password. */
	protected UserEntity newUser(String loginName, String password) {
		UserEntity user = new UserEntity();
		user.setLoginName(loginName);
		// Stores the hex md5 of the password's bytes in the platform charset.
		user.setPassword(DigestUtils.md5DigestAsHex(password.getBytes()));
		// The id is blank, so save generates a UUID and sets it on this object, which the caller
		// can read back.
		entityDao.save(user);
		return user;
	}

	/** Posts name/value pairs as admin and reads the JSON reply. */
	protected JsonNode call(String url, String... params) throws Exception {
		return json(post(url), params);
	}

	protected JsonNode json(MockHttpServletRequestBuilder request, String... params) throws Exception {
		// Any session set earlier on the builder is replaced by admin's.
		request.session(admin);
		// params alternate name and value, for example call("/x.do", "a", "1", "b", "2"). An odd
		// count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		String body = mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
		// An empty body parses as "null", giving a NullNode instead of an error.
		return new ObjectMapper().readTree(body.isEmpty() ? "null" : body);
	}
}
